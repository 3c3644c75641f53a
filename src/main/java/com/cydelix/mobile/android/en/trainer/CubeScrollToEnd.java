/*
 * Second step of the hint sequence: scrolls the trainer's scroll view fully down, reaching the
 * trainer through the hint runnable that posted it.
 */
package com.cydelix.mobile.android.en.trainer;

import android.widget.ScrollView;

final class CubeScrollToEnd implements Runnable {
	final CubeScrollHint hint;
	
    CubeScrollToEnd(CubeScrollHint cubeScrollHint) {
		hint = cubeScrollHint;
	}

	@Override
    public final void run() {
		hint.trainer.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
