/*
 * Runs the login activity's fetchGoogleToken on a background thread, off the UI thread, and
 * returns null with no completion step.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;

final class LoginBackgroundTask extends AsyncTask {
    final CydelixLoginActivity activity;
    LoginBackgroundTask(CydelixLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    protected final Object doInBackground(Object[] params) {
        activity.fetchGoogleToken();
        return null;
    }
}
