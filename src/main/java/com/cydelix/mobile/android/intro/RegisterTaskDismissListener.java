/*
 * On dialog dismissal, reads the result of registerTask. An error string is shown, and
 * registration runs again with the same login type. A null result tracks success and finishes with
 * RESULT_OK. An exception from the task or the wait is only reported, so the screen stays as it
 * is.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.reporting.analytics.ErrorReporter;

import java.util.concurrent.ExecutionException;

final class RegisterTaskDismissListener implements DialogInterface.OnDismissListener {
	final CydelixRegisterActivity activity;

	RegisterTaskDismissListener(final CydelixRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String errorMessage = null;
		try {
			// An exception here is reported and ends the dismissal without a result.
			errorMessage = (String) activity.registerTask.get();
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
			return;
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
			return;
		}
		if (errorMessage != null) {
			activity.showError(errorMessage);
			activity.performRegister(activity.registerTask.loginType);
		} else {
			CydelixRegisterActivity.trackRegisterSuccess(activity, activity.registerTask.loginType);
			activity.setResult(Activity.RESULT_OK, new Intent());
			activity.finish();
		}
	}
}
