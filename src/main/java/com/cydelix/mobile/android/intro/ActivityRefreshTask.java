package com.cydelix.mobile.android.intro;

/**
 * Wraps setupPager in a Runnable so it can be handed to a handler or executor.
 */
final class ActivityRefreshTask implements Runnable {
	private CydelixScrollingHomeScreenActivity activity;

	ActivityRefreshTask(CydelixScrollingHomeScreenActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.setupPager();
	}
}
