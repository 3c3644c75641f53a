package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

import com.reporting.analytics.ErrorReporter;

import java.util.concurrent.ExecutionException;

/**
 * On dismiss, a null result from currentTask brings up the register form; a message is shown as an
 * error.
 */
final class RegisterSuccessDismissListener implements DialogInterface.OnDismissListener {
	final CydelixRegisterActivity activity;

	RegisterSuccessDismissListener(final CydelixRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String errorMessage = null;
		try {
			// Exceptions are only reported and leave errorMessage null, which shows the form.
			errorMessage = (String) activity.currentTask.get();
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
		}
		if (errorMessage != null) {
			activity.showError(errorMessage);
		} else {
			CydelixRegisterActivity.showPasswordStep(activity);
		}
	}
}
