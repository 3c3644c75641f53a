package com.cydelix.mobile.android.en.trainer;

/**
 * Runnable that drops the page a {@link LinearFlipper} slid away from once it is run
 */
final class FlipRunnable implements Runnable {
	/**
	 * The flipper to perform the action on
	 */
	final LinearFlipper flipper;
	
	/**
	 * Create the runnable to drop the referenced flipper's previous view once
	 * 
	 * @param flipper
	 * 		flipper to flip
	 */
	FlipRunnable(LinearFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public final void run() {
		LinearFlipper.removePreviousView(flipper);
	}
}
