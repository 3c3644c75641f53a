/*
 * Runs shortly after a correct drop: plays the sound id given as position if it is positive,
 * otherwise calls onCompletion directly so the trainer can finish.
 */
package com.cydelix.mobile.android.en.trainer;

final class SortListAdvanceTask implements Runnable {

	final SortListTrainer trainer;
	/**
	 * Holds the matched item's sound id from SortListTrainer's answers map, not a list index.
	 */
	final int position;

	SortListAdvanceTask(SortListTrainer trainer, int position) {
		this.trainer = trainer;
		this.position = position;
	}

	@Override
	public final void run() {
		if (position > 0) {
			trainer.getAudioController().play(position);
		} else {
			trainer.onCompletion(null);
		}
	}

}
