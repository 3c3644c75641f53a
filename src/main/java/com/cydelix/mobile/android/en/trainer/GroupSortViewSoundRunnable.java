package com.cydelix.mobile.android.en.trainer;

/**
 * Runnable that plays a sound clip of a group sort trainer once it is run
 */
final class GroupSortViewSoundRunnable implements Runnable {
	/**
	 * The view to perform the action on
	 */
	final GroupSortTrainerView view;
	
	/**
	 * The sound id to tell the audio controller to start playing
	 */
	final int soundId;
	
	/**
	 * Create the runnable to play the referenced id
	 * 
	 * @param view
	 * 		view to play the audio
	 * @param soundId
	 * 		id to send to the audio controller
	 */
	GroupSortViewSoundRunnable(GroupSortTrainerView view, int soundId) {
		this.view = view;
		this.soundId = soundId;
	}

	@Override
	public final void run() {
		// This is posted from showNextItem, so the clip is requested on the UI thread after the
		// item's text and tag are set.
		view.getAudioController().play(soundId);
	}
}
