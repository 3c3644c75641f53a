/*
 * AsyncTask that runs the register activity's fetchGoogleToken on a background thread and returns
 * null, ignoring its arguments.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;

final class RegisterBackgroundTask extends AsyncTask<Object, Object, Object> {
	final CydelixRegisterActivity activity;

	RegisterBackgroundTask(final CydelixRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... nothing) {
		activity.fetchGoogleToken();
		return null;
	}
}
