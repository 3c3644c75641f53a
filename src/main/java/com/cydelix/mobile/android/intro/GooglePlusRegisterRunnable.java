/*
 * Starts a Google+ registration with the given access token through the activity's registerTask
 * field, which this runnable reads and may replace.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;

import com.cydelix.mobile.android.en.model.RegisterTask;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TaskExecutors;

final class GooglePlusRegisterRunnable implements Runnable {
	final CydelixRegisterActivity activity;
	final String accessToken;

	GooglePlusRegisterRunnable(final CydelixRegisterActivity activity, final String accessToken) {
		this.activity = activity;
		this.accessToken = accessToken;
	}

	@Override
	public final void run() {
		// A new task is built only when none exists or the last one has finished, so a
		// registration still running is kept.
		if (activity.registerTask == null || activity.registerTask.getStatus() == AsyncTask.Status.FINISHED) {
			activity.registerTask = new RegisterTask(activity.createProgressDialog(), SignInType.GOOGLEPLUS,
					accessToken);
		}

		// Execute the new task.
		if (activity.registerTask.getStatus() == AsyncTask.Status.PENDING) {
			// A task that is running or finished is not executed again, since an AsyncTask runs
			// only once.
			AsyncTaskExecutor.executeOn(activity.registerTask, TaskExecutors.highPriorityExecutor);
		}
	}
}
