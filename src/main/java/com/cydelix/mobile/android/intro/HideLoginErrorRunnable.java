/*
 * Hides the login error label by setting it GONE when run. CydelixLoginDismissListener posts it
 * five seconds after showing an error, so the message disappears by itself.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.widget.TextView;

final class HideLoginErrorRunnable implements Runnable {
	final CydelixLoginDismissListener owner;
	final TextView errorView;

	HideLoginErrorRunnable(final CydelixLoginDismissListener owner, final TextView errorView) {
		this.owner = owner;
		this.errorView = errorView;
	}

	@Override
	public final void run() {
		errorView.setVisibility(View.GONE);
	}
}
