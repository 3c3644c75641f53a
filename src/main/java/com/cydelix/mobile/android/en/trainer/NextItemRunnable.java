package com.cydelix.mobile.android.en.trainer;

/**
* Runnable for showing next trainer item
*
*/
final class NextItemRunnable implements Runnable {
	final DictateTrainer owner;
	
	/**
	 * Constructor
	 * @param org outer class
	 */
	NextItemRunnable(final DictateTrainer org) {
		owner = org;
	}
	
	@Override
	public void run() {
		// Used when there is no info popup.
		owner.showNextItem();
	}
}
