/*
 * Handles the end of a password reset once the dialog is dismissed by reading the result of
 * resetTask. An error string or exception text is shown in the error label, which hides again
 * after five seconds. A null result closes the reset screen with RESULT_OK and opens
 * CydelixResetPasswordCompletedActivity.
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

final class ResetPasswordDismissListener implements DialogInterface.OnDismissListener {
	final CydelixResetPasswordActivity activity;

	ResetPasswordDismissListener(final CydelixResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String errorMessage = null;
		try {
			// Exceptions are reported and their text is shown in the error label.
			errorMessage = (String) activity.resetTask.get();
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
			errorMessage = e.toString();
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
			errorMessage = e.toString();
		}

		if (errorMessage != null) {
			final TextView errorLabel = (TextView) activity.findViewById(R.id.errorLabel);
			errorLabel.setText(errorMessage);
			errorLabel.setVisibility(View.VISIBLE);
			final Handler handler = new Handler();
			// HideResetErrorRunnable sets the label GONE after 5000 ms on this thread's looper.
			handler.postDelayed(new HideResetErrorRunnable(this, errorLabel), 5000);
		} else {
			activity.setResult(Activity.RESULT_OK, new Intent());
			// finish only schedules the close, so the activity can still launch the completion
			// screen afterwards, while RESULT_OK goes to whoever started the reset screen.
			activity.finish();
			Intent intent = new Intent();
			intent.setClass(activity, CydelixResetPasswordCompletedActivity.class);
			activity.startActivity(intent);
		}
	}
}
