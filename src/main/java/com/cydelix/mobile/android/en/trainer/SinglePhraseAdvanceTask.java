/*
 * Runs after an answer in the single-phrase trainer: plays the item's sound when it has one, whose
 * completion then advances, otherwise calls onCompletion directly to advance.
 */
package com.cydelix.mobile.android.en.trainer;

final class SinglePhraseAdvanceTask implements Runnable {

	final SinglePhraseTranslationTrainer trainer;
	
	SinglePhraseAdvanceTask(SinglePhraseTranslationTrainer trainer) {
		this.trainer = trainer;
	}
	
	@Override
	public final void run() {
		if (trainer.currentItem.getSoundId() > 0) {
			trainer.pauser.play(trainer.currentItem.getSoundId());
		} else {
			// A null player is passed because onCompletion ignores its argument and just shows the
			// next item.
			trainer.onCompletion(null);
		}
	}
	
}
