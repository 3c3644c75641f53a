package com.cydelix.mobile.android.en.trainer;

/**
* Runnable class for showing next trainer item after delay
*
*/
final class DelayedNextItemRunnable implements Runnable {
	/**
	 * Constructor
	 * @param org outer class
	 */
	DelayedNextItemRunnable(final DictateTrainer org) {
		owner = org;
	}
	
	final DictateTrainer owner;
	
	@Override
	public void run() {
		// Scheduled from refresh while an info button is set.
		owner.showNextItem();
	}
}
