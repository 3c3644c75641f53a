/*
 * Asks the user for the exact search term they used. The static flag useGoogleSearch chooses the
 * displayed question. onCreate hides the language container and tracks a "question:asked" event,
 * and the container fades in whenever the window gains focus. Submit tracks "question:answered"
 * with the entered term when the field is not empty, then always moves on to SpinningEarthView.
 * Both events carry the same question text plus the reference language's and learning language's
 * alpha-3 codes and the reference locale.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.JsonValue;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;

import java.util.HashMap;

public class QuestionaireAskForKeywordActivity extends ActionBarActivity implements OnClickListener {

	/**
	 * Must be set before this activity is created; it chooses the Google or Play Store wording.
	 */
	static public boolean useGoogleSearch;

	/** The question as the tracker gets it, in the wording shown. */
	private static String question() {
		// The tracked wording is a fixed English string, while the displayed question comes from
		// string resources; the same flag selects both.
		return useGoogleSearch ? "What was your exact google search term?" : "What was your exact app store search term?";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationHelper.applyOrientation(this);
		setContentView(R.layout.questionaire_askforkeyword);
		
		TextView questionText = (TextView)findViewById(R.id.questionLabel);
		
		if (useGoogleSearch) {
			questionText.setText(getResources().getString(R.string.poll_question_google_search_for_term_exact));
		}
		else {
			questionText.setText(getResources().getString(R.string.poll_question_play_store_search_for_term_exact));
		}
		
		View submitView = findViewById(R.id.submitButton);
		// Only the submit button is wired to onClick here.
		submitView.setOnClickListener(this);
		
		View languageContainerView = findViewById(R.id.languageContainer);
		if (languageContainerView != null) {
			// A zero-duration hold at alpha 0 keeps the container hidden until
			// onWindowFocusChanged fades it in.
			Animation animation = new AlphaAnimation(0.f, 0.f);
			animation.setFillBefore(true);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			animation.setDuration(0);
	        			
			languageContainerView.startAnimation(animation);
		}
		
		// Track question was asked
	  	HashMap<String, JsonValue> eventProperties = new HashMap<String, JsonValue>();
	  	eventProperties.put("question", new StringValue(question()));
	  	// The alpha-3 values come from getIsoCode, and "locale" is the reference language's locale
	  	// code.
	  	eventProperties.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
	  	eventProperties.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
	  	eventProperties.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
	    // Tracked every time onCreate runs, so each recreation of the activity logs the question
	    // again.
	    EventTracker.trackWithProperties("question:asked", eventProperties);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setCurrentView("QuestionaireAskForKeywordActivity");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on every gain of focus, so the fade-in repeats when the user returns.
		if (hasFocus) {
			View languageContainerView = findViewById(R.id.languageContainer);
			if (languageContainerView != null) {
				Animation animation = new AlphaAnimation(0.f, 1.f);
				animation.setFillBefore(true);
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				animation.setDuration(500);
		        			
				languageContainerView.startAnimation(animation);
			}
		}
	}
	
	@Override
	public void onClick(final View view) {
		EditText searchTermText = (EditText)findViewById(R.id.searchTermText);
		// An empty field sends no answer; submitting is never blocked.
		String searchTerm = searchTermText.getText().toString();
		
		// Only a zero-length string is skipped, so a term of just spaces is tracked as an answer.
		if (searchTerm.length() > 0) {
	  	HashMap<String, JsonValue> eventProperties = new HashMap<String, JsonValue>();
	  	eventProperties.put("question", new StringValue(question()));
	  	eventProperties.put("answer", new StringValue(searchTerm));
	  	eventProperties.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
	  	eventProperties.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
	  	eventProperties.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
	    EventTracker.trackWithProperties("question:answered", eventProperties);
		}
		
		// This activity is not finished, so Back from SpinningEarthView returns here.
		Intent intent = new Intent(this, SpinningEarthView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

}
