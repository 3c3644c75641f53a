/*
 * Shows one legal page, chosen by the TIP_TYPE extra, in a WebView, optionally with an accept
 * button that reports RESULT_OK. When online, a LegalDocumentTask runs first and its onDone
 * callback loads the page; offline, the page loads at once from the app's files directory.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.DoneListener;
import com.cydelix.mobile.android.en.util.LegalDocumentTask;
import com.cydelix.mobile.android.en.util.TaskExecutors;

public class CydelixWebViewActivity extends ActionBarActivity implements View.OnClickListener, DoneListener {
	private LegalPage tipType;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        
        setContentView(R.layout.cydelix_webview);
        
        tipType = (LegalPage)getIntent().getSerializableExtra("com.cydelix.mobile.android.TIP_TYPE");
        
        // In accept mode the result stays RESULT_CANCELED unless accept is pressed, and up
        // navigation is disabled; otherwise the accept area is hidden.
        boolean showAcceptButton = getIntent().getExtras().getBoolean("com.cydelix.mobile.android.SHOW_ACCEPT_BUTTON");
        
        if( showAcceptButton ) {
        	findViewById(R.id.acceptButton).setOnClickListener(this);
        	setResult(RESULT_CANCELED);
		} else {
			findViewById(R.id.acceptContainer).setVisibility(View.GONE);
		}
        
    	if(AppUtils.hasInternetConnection()) {
    		String type = null;
    		switch(tipType) {
    		case Imprint:
    			type = "imprint";
    			break;
    		case Terms:
    			type = "terms";
    			break;
    		case Privacy:
    			type = "privacy";
    			break;
			default:
				break;
    		}
    		// The task runs on the shared executor with this activity as its DoneListener, so
    		// onDone performs the actual page load.
    		AsyncTaskExecutor.executeOn(new LegalDocumentTask(getApplicationContext(), type, true, this), TaskExecutors.executor);
    	}
    	else {
    		loadTipPage();
    	}
    	
    	getSupportActionBar().setDisplayHomeAsUpEnabled(!showAcceptButton);

    	getSupportActionBar().setHomeButtonEnabled(true);
    }
    
    private void loadTipPage() {
    	WebView webView = (WebView) findViewById(R.id.webview);
        
        webView.setWebViewClient(new LinkBlockingWebViewClient(this));
        
        
        // Each case sets the title and loads imprint, terms or privacy .html from the files
        // directory, matching the type strings handed to the task; any other type loads nothing.
        switch(tipType) {
        
        case Imprint:
        	setTitle(getResources().getText(R.string.settings_imprint_label));
        	webView.loadUrl( "file:///" + getApplicationContext().getFilesDir().getPath().toString() + "/imprint.html");
        	break;
        
        case Terms:
        	setTitle(getResources().getText(R.string.register_terms_and_conditions_title));
        	webView.loadUrl( "file:///" + getApplicationContext().getFilesDir().getPath().toString() + "/terms.html");
        	break;

        case Privacy:
        	setTitle(getResources().getText(R.string.register_opt_in_privacy_policy_title));
        	webView.loadUrl( "file:///" + getApplicationContext().getFilesDir().getPath().toString() + "/privacy.html");
        	break;
        }
    }

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.acceptButton ) {
			// The only path that produces RESULT_OK for the caller.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	
	@Override
	public void onResume() {
		AppUtils.onScreenShown("CydelixWebViewActivity");
		
		super.onResume();
	}

	@Override
	public final void onDone() {
		loadTipPage();
	}

	@Override
	public final boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
