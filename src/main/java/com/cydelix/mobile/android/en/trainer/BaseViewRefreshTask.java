/*
 * Posted by scheduleRefresh. It asks the owning activity to prepare its session again.
 */
package com.cydelix.mobile.android.en.trainer;

final class BaseViewRefreshTask implements Runnable {

	final TrainerBaseView view;

	BaseViewRefreshTask(TrainerBaseView baseView) {
		view = baseView;
	}

	@Override
	public final void run() {
		view.activity.prepareSession();
	}

}
