package com.cydelix.mobile.android.intro;

/**
 * Brings the home screen's review button up to date once its menu exists: the due count, the
 * spinner while a sync runs, and the sync listeners.
 */
final class ActivityRefreshTask implements Runnable {
	private CydelixScrollingHomeScreenActivity activity;

	ActivityRefreshTask(CydelixScrollingHomeScreenActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		CydelixScrollingHomeScreenActivity.refreshReviewState(activity);
	}
}
