/*
 * Starts a Google+ sign-in for the given email on the login activity. It reuses the activity's
 * loginTask while that task is pending or running; otherwise it builds a fresh LoginTask with a
 * new progress dialog.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;

import com.cydelix.mobile.android.en.model.LoginTask;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TaskExecutors;

final class GooglePlusLoginRunnable implements Runnable {
    final CydelixLoginActivity activity;
    final String email;
    GooglePlusLoginRunnable(CydelixLoginActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }
    @Override
    public final void run() {
        // A finished AsyncTask can't be executed again, so a new task replaces it; a RUNNING task
        // is kept.
        if (activity.loginTask == null || activity.loginTask.getStatus() == AsyncTask.Status.FINISHED) {
            activity.loginTask = new LoginTask(
                    activity.createProgressDialog(), SignInType.GOOGLEPLUS, email);
        }
        // Only a PENDING task is executed, because executing a running task again would throw
        // IllegalStateException, so repeated calls start at most one login.
        if (activity.loginTask.getStatus() == AsyncTask.Status.PENDING) {
            AsyncTaskExecutor.executeOn(activity.loginTask, TaskExecutors.BACKGROUND);
        }
    }
}
