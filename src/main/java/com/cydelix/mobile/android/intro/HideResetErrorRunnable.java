/*
 * Hides the reset-password error label by setting it GONE when run. ResetPasswordDismissListener
 * posts it five seconds after showing the error text.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.widget.TextView;

final class HideResetErrorRunnable implements Runnable {
	final ResetPasswordDismissListener owner;
	final TextView errorView;

	HideResetErrorRunnable(final ResetPasswordDismissListener owner, final TextView errorView) {
		this.owner = owner;
		this.errorView = errorView;
	}

	@Override
	public final void run() {
		errorView.setVisibility(View.GONE);
	}
}
