/*
 * Hides the register error label by setting it GONE when run. RegisterErrorDismissListener posts
 * it 5000 ms after showing a failure, so the label clears itself.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.widget.TextView;

final class HideRegisterErrorRunnable implements Runnable {
	final RegisterErrorDismissListener owner;
	final TextView errorView;

	HideRegisterErrorRunnable(final RegisterErrorDismissListener owner, final TextView errorView) {
		this.owner = owner;
		this.errorView = errorView;
	}

	@Override
	public final void run() {
		errorView.setVisibility(View.GONE);
	}
}
