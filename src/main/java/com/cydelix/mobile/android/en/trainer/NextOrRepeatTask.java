/*
 * Runs 500 ms after an answer. If the item's sound id is positive, it plays the sound, and the
 * sound's completion continues the flow. Otherwise it shows the next item at once.
 */
package com.cydelix.mobile.android.en.trainer;

final class NextOrRepeatTask implements Runnable {

	final WordOrderTrainerView view;

	NextOrRepeatTask(WordOrderTrainerView wordOrderView) {
		view = wordOrderView;
	}

	@Override
	public final void run() {
		if (view.currentItem.getSoundId().intValue() > 0) {
			view.getAudioController().play(view.currentItem.getSoundId().intValue());
		} else {
			view.showNextItem();
		}
	}

}
