/*
 * Scrolls the activity's scroll view to the bottom. AutoScrollTask posts it 20 ms after resetting
 * the learning text.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

final class ScrollDownTask implements Runnable {

	final AutoScrollTask task;

	ScrollDownTask(AutoScrollTask autoScrollTask) {
		task = autoScrollTask;
	}

	@Override
	public final void run() {
		task.view.getScrollView().fullScroll(View.FOCUS_DOWN);
	}

}
