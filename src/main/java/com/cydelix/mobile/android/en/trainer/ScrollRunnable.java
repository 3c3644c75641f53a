package com.cydelix.mobile.android.en.trainer;

/**
 * Plays the given sound id on the trainer's sound player, after being posted to the view's queue.
 */
final class ScrollRunnable implements Runnable
{
	
	final GroupSortTrainer owner;
	final int position;
	ScrollRunnable(GroupSortTrainer myOwner, int myPosition)
	{
		owner = myOwner;
		position = myPosition;
	}
	
	public void run()
	{
		owner.getAudioController().play(position);
	}
}
