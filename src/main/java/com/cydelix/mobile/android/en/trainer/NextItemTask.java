/*
 * Posted 3500 ms after the info popup is dismissed. It moves the word order view to its next item.
 */
package com.cydelix.mobile.android.en.trainer;

final class NextItemTask implements Runnable {

	final WordOrderTrainerView view;

	NextItemTask(WordOrderTrainerView wordOrderView) {
		view = wordOrderView;
	}

	@Override
	public final void run() {
		view.showNextItem();
	}

}
