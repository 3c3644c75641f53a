/*
 * Resends the welcome email in the background to the address typed into the activity's email
 * field, then reports the result on the UI thread. Success shows a toast; failure shows an error
 * label that HideErrorRunnable hides again after five seconds.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.model.AccountService;

final class EmailValidationTask extends AsyncTask {
    
    EmailValidationTask(EmailValidationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return AccountService.resendWelcomeEmail(activity.emailField.getText().toString());
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ApiResponse apiresponse = (ApiResponse)obj;
        super.onPostExecute(apiresponse);
        // Status 0 is treated as success; any other status puts the server's message into the
        // error label.
        if(apiresponse.getStatus() == 0) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.email_validation_sent_toast), Toast.LENGTH_LONG).show();
        } else {
            TextView textview = (TextView)activity.findViewById(R.id.errorLabel);
            textview.setText(apiresponse.getMessage());
            textview.setVisibility(View.VISIBLE);
            // The Handler is created in onPostExecute, which runs on the UI thread, so the delayed
            // hide also runs there.
            Handler handler = new Handler();
            Runnable runnable = new HideErrorRunnable(this, textview);
            long l = 5000L;
            handler.postDelayed(runnable, l);
        }
    }

    final EmailValidationActivity activity;
}
