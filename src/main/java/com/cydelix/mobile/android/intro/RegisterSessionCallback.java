/*
 * Forwards each Facebook session status change, with its state and any exception, to
 * CydelixRegisterActivity.onSessionStateChanged for the register activity it holds.
 */
package com.cydelix.mobile.android.intro;

import com.facebook.Session;
import com.facebook.SessionState;

final class RegisterSessionCallback implements Session.StatusCallback {
	final CydelixRegisterActivity activity;

	RegisterSessionCallback(final CydelixRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(final Session session, final SessionState state, final Exception exception) {
		CydelixRegisterActivity.onSessionStateChanged(activity, session, state, exception);
	}
}
