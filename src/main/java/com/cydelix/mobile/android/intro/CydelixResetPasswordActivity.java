/*
 * Sends a password-reset request for the entered email as a background FetchTask behind a
 * non-cancelable progress dialog. A running task survives a configuration change through the
 * non-configuration instance, and onCreate attaches a new dialog to it. notifyChanged dismisses
 * the task's dialog.
 */
package com.cydelix.mobile.android.intro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.FetchTask;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TaskExecutors;

public class CydelixResetPasswordActivity extends ActionBarActivity implements View.OnClickListener,
        FragmentListener {

    /**
     * The task that requests the password reset.
     */
    FetchTask resetTask;

    /*
    * (non-Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        setContentView(R.layout.password_reset_view);
        findViewById(R.id.resetButton).setOnClickListener(this);
        findViewById(R.id.login_close_button).setOnClickListener(this);
        ImageView closeButton = (ImageView) findViewById(R.id.login_close_button);
        int filterColor = getResources().getColor(
                R.color.cydelix_grey);
        closeButton.setColorFilter(filterColor);

        // Key events in the email field go to ResetPasswordEnterKeyListener.
        findViewById(R.id.reset_email_text).setOnKeyListener(new ResetPasswordEnterKeyListener(this));
        // Null on first launch, and also when the previous task had finished, since only
        // unfinished tasks are retained.
        resetTask = (FetchTask) getLastCustomNonConfigurationInstance();
        if (resetTask != null) {
            resetTask.attachDialog(createProgressDialog());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetButton) {
            submitReset();
        } else if (v.getId() == R.id.login_close_button) {
            // Closing returns RESULT_CANCELED with an intent without extras.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new ResetPasswordDismissListener(this));
        return dialog;
    }

    final void submitReset() {
        EditText email = (EditText) findViewById(R.id.reset_email_text);
        // A new task is made only when there is none or the last one finished. A tap while a task
        // runs therefore reuses it and starts nothing, because it is no longer pending.
        if (resetTask == null || resetTask.getStatus() == AsyncTask.Status.FINISHED) {
            resetTask = new FetchTask(createProgressDialog(),
                    email.getText().toString());
        }
        if (resetTask.getStatus() == AsyncTask.Status.PENDING) {
            AsyncTaskExecutor.executeOn(resetTask, TaskExecutors.BACKGROUND);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // A finished task is not carried over, so the next submit builds a fresh one.
        if (resetTask != null && resetTask.getStatus() != AsyncTask.Status.FINISHED) {
            return resetTask;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("CydelixResetPasswordActivity");
    }

    @Override
    public final void notifyChanged() {
        if (resetTask != null) {
            resetTask.dismissDialog();
        }
    }
}
