/*
 * Plays the sound id of a card trainer step when positive; otherwise advances at once, since no
 * sound completion would.
 */
package com.cydelix.mobile.android.en.trainer;

final class DelayedStepRunnable implements Runnable {
	private final CardTrainer owner;
	private final int position;
	
	DelayedStepRunnable(CardTrainer owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		if (position > 0) {
			owner.getAudioController().play(position);
		} else {
			owner.showNextItem();
		}
	}
}
