/*
 * On dialog dismissal, reads the result of the register activity's currentTask. A non-null string,
 * including the text of any exception from the task or the wait, is passed to showError. A null
 * result advances to the password step.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

import com.reporting.analytics.ErrorReporter;

import java.util.concurrent.ExecutionException;

final class RegisterSuccessDismissListener implements DialogInterface.OnDismissListener {
	final CydelixRegisterActivity activity;

	RegisterSuccessDismissListener(final CydelixRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String errorMessage = null;
		try {
			// Exceptions are reported and their text is shown as the error.
			errorMessage = (String) activity.currentTask.get();
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
			errorMessage = e.toString();
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
			errorMessage = e.toString();
		}
		if (errorMessage != null) {
			activity.showError(errorMessage);
		} else {
			CydelixRegisterActivity.showPasswordStep(activity);
		}
	}
}
