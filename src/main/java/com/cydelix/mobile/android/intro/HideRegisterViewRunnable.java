/*
 * Sets the given TextView GONE when run, for the register activity it holds; posting it with a
 * delay makes a shown message disappear later.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.widget.TextView;

final class HideRegisterViewRunnable implements Runnable {
	final CydelixRegisterActivity activity;
	final TextView errorView;

	HideRegisterViewRunnable(final CydelixRegisterActivity activity, final TextView errorView) {
		this.activity = activity;
		this.errorView = errorView;
	}

	@Override
	public final void run() {
		errorView.setVisibility(View.GONE);
	}
}
