/*
 * Resets the learning text when it exists, then posts a ScrollDownTask 20 ms later so the page
 * scrolls to its bottom.
 */
package com.cydelix.mobile.android.en.trainer;

final class AutoScrollTask implements Runnable {

	final WordOrderTrainerView view;

	AutoScrollTask(WordOrderTrainerView wordOrderView) {
		view = wordOrderView;
	}

	@Override
	public final void run() {
		if (view.learnText != null) {
			view.learnText.reset();
		}

		view.postDelayed(new ScrollDownTask(this), 20);
	}

}
