/*
 * showNextItem posts this so the current word's sound plays through the trainer's audio controller
 * after the card is updated.
 */
package com.cydelix.mobile.android.en.trainer;

final class GroupSortSoundRunnable implements Runnable
{
	
	final GroupSortTrainer owner;
	final int soundId;
	GroupSortSoundRunnable(GroupSortTrainer myOwner, int mySoundId)
	{
		owner = myOwner;
		soundId = mySoundId;
	}
	
	public void run()
	{
		owner.getAudioController().play(soundId);
	}
}
