/*
 * Scrolls the trainer's scroll view to the top; it is posted from prepareLayout with a short
 * delay.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

final class SortListScrollTopTask implements Runnable {

	final SortListTrainer trainer;
	
	SortListScrollTopTask(SortListTrainer trainer) {
		this.trainer = trainer;
	}
	
	@Override
	public final void run() {
		// Posting the scroll lets it run after the trainer's layout has been laid out.
		trainer.getScrollView().fullScroll(View.FOCUS_UP);
	}
	
}
