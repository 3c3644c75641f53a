/*
 * Offers register, login and back-to-start buttons. Register and login both start with request
 * code 14. A RESULT_OK from either sends the user to the start page with DID_LOGIN set and closes
 * this screen. Without RESULT_OK, a "login" or "register" flag in the result opens that screen
 * instead.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;

public class CydelixWhyRegisterActivity extends ActionBarActivity implements View.OnClickListener, FragmentListener {    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        OrientationHelper.applyOrientation(this);
        
        setContentView(R.layout.why_register_view);
        
        findViewById(R.id.registerNowButton).setOnClickListener(this);
        findViewById(R.id.loginButton).setOnClickListener(this);
        findViewById(R.id.backToStartButton).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.registerNowButton:
        	startActivityForResult(new Intent(this, CydelixRegisterActivity.class), 14);
        	break;
		case R.id.loginButton:
        	startActivityForResult(new Intent(this, CydelixLoginActivity.class), 14);
        	break;
		case R.id.backToStartButton:
			// CLEAR_TOP brings back an existing start page in this task and closes what lies above
			// it, instead of stacking a new copy.
			startActivity(new Intent(this, CydelixAppStartPage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        	break;
		}
	}

	@Override
	public final void notifyChanged() {
		AppUtils.onScreenShown("CydelixWhyRegisterActivity");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 14) {
			if(resultCode == RESULT_OK) {
				startActivity( new Intent(this, CydelixAppStartPage.class).putExtra("com.cydelix.mobile.android.DID_LOGIN", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) );
				
				finish(); // finish the why register activity if the user successfully registered or logged in through one of the sub activities
			}
			else if(data != null) {
				Bundle bundle = data.getExtras();
				
				if(bundle != null) {
					if(bundle.getBoolean("login")) {
						startActivityForResult(new Intent(this, CydelixLoginActivity.class), 14);
					}
					else if(bundle.getBoolean("register")) {
						startActivityForResult(new Intent(this, CydelixRegisterActivity.class), 14); // jump back to the register screen
					}	
				}
			}
		}
	}
}
