/*
 * Reacts to a dialog being dismissed by reading the result of the login activity's loginTask. A
 * null string means success; any other string is an error text. On failure it records the failure,
 * resets the login form and shows the text in the error label for five seconds. On success it
 * records the success, disconnects the Google API client and closes the activity with RESULT_OK.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.reporting.analytics.ErrorReporter;

import java.util.concurrent.ExecutionException;

final class CydelixLoginDismissListener implements DialogInterface.OnDismissListener {
	final CydelixLoginActivity activity;

	CydelixLoginDismissListener(final CydelixLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String errorMessage = null;
		try {
			// get blocks until the task has finished. Its exceptions are reported and set
			// errorMessage, which takes the failure branch.
			errorMessage = (String) activity.loginTask.get();
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
			// Prefers the wrapped cause, so the label shows the task's own exception text rather
			// than the ExecutionException wrapper around it.
			errorMessage = String.valueOf(e.getCause() != null ? e.getCause() : e);
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
			errorMessage = e.toString();
		}
		if (errorMessage != null) {
			CydelixLoginActivity.trackLoginFailure(activity, activity.loginTask.getLoginType());
			activity.resetLoginView();
			final TextView errorLabel = (TextView) activity.findViewById(R.id.errorLabel);
			errorLabel.setText(errorMessage);
			errorLabel.setVisibility(View.VISIBLE);
			final Handler handler = new Handler();
			// After 5000 ms, HideLoginErrorRunnable sets the label GONE again; new Handler() binds
			// to the calling thread's looper, so this must run on a looper thread such as the UI
			// thread.
			handler.postDelayed(new HideLoginErrorRunnable(this, errorLabel), 5000);
		} else {
			CydelixLoginActivity.trackLoginSuccess(activity, activity.loginTask.getLoginType());
			activity.googleApiClient.disconnect();
			activity.setResult(Activity.RESULT_OK, new Intent());
			activity.finish();
		}
	}
}
