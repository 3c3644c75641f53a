/*
 * Asks the user to validate their email and shows the stored user name in the email field. The
 * close button clears the validation state on a new thread and finishes with RESULT_OK without
 * waiting for it. The send-again button and a tap on the email field both run EmailValidationTask
 * on the shared executor.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.TaskExecutors;

public class EmailValidationActivity extends ActionBarActivity implements View.OnClickListener {
	TextView emailField;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        
        setContentView(R.layout.email_validation);
        
        findViewById(R.id.email_validation_send_again_button).setOnClickListener(this);
        
        ImageView imageView = (ImageView) findViewById(R.id.email_validation_close_button);
        
        imageView.setOnClickListener(this);
        imageView.setColorFilter(getResources().getColor(R.color.cydelix_grey) );
        
        emailField = (TextView) findViewById(R.id.email_validation_email_text_field);
        emailField.setText(UserPreferences.getInstance().getUserName());
        emailField.setOnKeyListener(new EmailValidationKeyListener(this));
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.email_validation_close_button:
			// The clearing runs off the main thread and is not awaited, so the activity finishes
			// immediately.
			new Thread(new ClearValidationRunnable(this)).start();
			
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.email_validation_send_again_button:
		// A tap on the email field triggers the same task as the send-again button.
		case R.id.email_validation_email_text_field:
			AsyncTaskExecutor.executeOn(new EmailValidationTask(this), TaskExecutors.executor);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
		super.onResume();
	    AppUtils.onScreenShown("EmailValidationActivity");
	}
}
