package com.cydelix.mobile.android.en.trainer;

/**
 * Runnable that advances a {@link LinearFlipper} once it is run
 */
final class FlipRunnable implements Runnable {
	/**
	 * The flipper to perform the action on
	 */
	final LinearFlipper flipper;
	
	/**
	 * Create the runnable to flip the referenced view once
	 * 
	 * @param flipper
	 * 		flipper to flip
	 */
	FlipRunnable(LinearFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public final void run() {
		// Each run flips exactly one step, and nothing here posts it again.
		flipper.flipNext();
	}
}
