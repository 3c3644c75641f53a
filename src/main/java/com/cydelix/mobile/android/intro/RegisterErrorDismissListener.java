/*
 * On dialog dismissal, checks the register activity's registerTask. A returned error string or a
 * thrown exception counts as failure: the failure is tracked and the label is shown for five
 * seconds. A null result with no exception tracks success, disconnects the Google client and
 * finishes with RESULT_OK.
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

final class RegisterErrorDismissListener implements DialogInterface.OnDismissListener {
	final CydelixRegisterActivity activity;

	RegisterErrorDismissListener(final CydelixRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String errorMessage = null;
		boolean registerFailed = false;
		try {
			// An exception here is reported and takes the failure branch.
			errorMessage = (String) activity.registerTask.get();
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
			// No message is taken from the exception, so errorMessage stays null and the label is
			// shown with empty text.
			registerFailed = true;
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
			registerFailed = true;
		}

		if (errorMessage != null || registerFailed) {
			CydelixRegisterActivity.trackRegisterFailure(activity, activity.registerTask.loginType);
		    final TextView errorLabel = (TextView) activity.findViewById(R.id.errorLabel);
		    errorLabel.setText(errorMessage);
		    errorLabel.setVisibility(View.VISIBLE);
			final Handler handler = new Handler();
			// HideRegisterErrorRunnable sets the label GONE again after 5000 ms, via this thread's
			// looper.
			handler.postDelayed(new HideRegisterErrorRunnable(this, errorLabel), 5000);
		} else {
			CydelixRegisterActivity.trackRegisterSuccess(activity, activity.registerTask.loginType);
			activity.googleClient.disconnect();
			activity.setResult(Activity.RESULT_OK, new Intent());
			activity.finish();
		}
	}
}
