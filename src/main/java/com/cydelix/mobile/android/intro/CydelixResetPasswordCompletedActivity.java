/*
 * Shows the reset-confirmation layout; its OK button only finishes the activity.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;

/**
 * Confirmation screen shown after a password reset.
 * 
 */
public class CydelixResetPasswordCompletedActivity extends ActionBarActivity implements View.OnClickListener,
        FragmentListener {

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        setContentView(R.layout.password_reset_completed_view);
        findViewById(R.id.resetOKButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetOKButton) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the current view name.
        AppUtils.setCurrentView("CydelixResetPasswordCompletedActivity");
    }
    
    /**
     * Empty, so FragmentListener notifications have no effect on this screen.
     */
    @Override
    public final void notifyChanged() {
    }
}
