/*
 * Runs the card trainer's next step when posted; refresh schedules it 500 ms later.
 */
package com.cydelix.mobile.android.en.trainer;

final class AdvanceRunnable implements Runnable {
	private final CardTrainer owner;

	AdvanceRunnable(CardTrainer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.showNextItem();
	}
}
