/*
 * Forwards every Facebook session status change, along with its state and any exception, to the
 * static CydelixLoginActivity.onSessionStateChange for the login activity it was built with.
 */
package com.cydelix.mobile.android.intro;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
	final CydelixLoginActivity activity;

	FacebookSessionCallback(final CydelixLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(final Session session, final SessionState state, final Exception exception) {
		CydelixLoginActivity.onSessionStateChange(activity, session, state, exception);
	}
}
