/*
 * Runs after an answer: plays the current item's phrase sound if it has one, and that sound's
 * completion advances the trainer; with no sound it advances right away.
 */
package com.cydelix.mobile.android.en.trainer;

final class SentenceGapAdvanceTask implements Runnable {

	final SentenceGapTrainer trainer;
	
	SentenceGapAdvanceTask(SentenceGapTrainer trainer) {
		this.trainer = trainer;
	}
	
	@Override
	public final void run() {
		if (trainer.currentItem.getPhraseSoundId() > 0) {
			trainer.getAudioController().play(trainer.currentItem.getPhraseSoundId());
		} else {
			trainer.showNextItem();
		}
	}
	
}
