/*
 * Submits the reset form when Enter or the D-pad center key is pressed. Only ACTION_DOWN triggers
 * it, so one key press submits once, and the handled event is consumed by returning true.
 */
package com.cydelix.mobile.android.intro;

import android.view.KeyEvent;
import android.view.View;

final class ResetPasswordEnterKeyListener implements View.OnKeyListener {
	final CydelixResetPasswordActivity activity;

	ResetPasswordEnterKeyListener(final CydelixResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.submitReset();
			result = true;
		}
		return result;
	}
}
