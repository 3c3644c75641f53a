/*
 * Runnable that calls AccountService.refreshLogin when run; when it runs, and on which thread, is
 * left to whatever posts it.
 */
package com.cydelix.mobile.android.intro;

import com.cydelix.mobile.android.en.model.AccountService;

final class ProcessStartRunnable implements Runnable {
	final CydelixMobileAndroidActivity activity;

	ProcessStartRunnable(final CydelixMobileAndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AccountService.refreshLogin();
	}
}
