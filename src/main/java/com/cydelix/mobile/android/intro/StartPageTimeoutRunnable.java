/*
 * Calls the start page's timeout handler, unless timeoutCancelled is already true at the moment
 * the runnable runs.
 */
package com.cydelix.mobile.android.intro;

final class StartPageTimeoutRunnable implements Runnable {

	final CydelixAppStartPage startPage;

	StartPageTimeoutRunnable(CydelixAppStartPage startPage) {
		this.startPage = startPage;
	}

	@Override
	public void run() {
		if (startPage.timeoutCancelled == false) {
            startPage.onStartTimeout();
		}
	}
	
}
