/*
 * Starts the card trainer's step queue after its initial delay, or in writing mode clears the
 * content instead.
 */
package com.cydelix.mobile.android.en.trainer;

final class NextStepRunnable implements Runnable {
	private final CardTrainer owner;

	NextStepRunnable(CardTrainer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.writingText == null) {
			owner.showNextItem();
		} else {
			owner.clearContent();
		}
	}
}
