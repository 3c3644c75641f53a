/*
 * Offers a new reference language when the chosen learning language matches the current reference.
 * onCreate reads the learning language's locale code from the intent extra. It then adds one row
 * for each ReferenceLanguage that does not share a language with it; each row pairs the two
 * language names and is tagged with the candidate's locale code. The container is hidden at
 * creation and fades in on focus, as on the selection screen. A tap stores the learning language,
 * resets sync dates, stores the tapped reference language and reinitialises ContentDatabase, then
 * continues to SpinningEarthView or the questionnaire.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.Language;
import com.cydelix.mobile.android.en.model.ReferenceLanguage;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;

import java.util.Collections;
import java.util.List;

/**
 * Picks a new reference language for a learning language that matched the current reference; every
 * ReferenceLanguage entry except the learning language is offered.
 */
public class FunnelLanguageSelectionConflictActivity extends ActionBarActivity implements OnClickListener {

	/**
	 * Set once in onCreate from the intent extra and read by onClick.
	 */
	private LanguageBase learningLanguage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationHelper.applyOrientation(this);
		setContentView(R.layout.funnel_language_selection_conflict);

		// The key must match the one written by
		// FunnelLanguageSelectionActivity.startConflictActivity.
		learningLanguage = Language.fromCode(getIntent().getStringExtra("com.cydelix.mobile.android.LEARNING_LANGUAGE"));
		
		TextView header = (TextView)findViewById(R.id.language_select_conflict_header);
		// The header's text from the layout is passed through LanguageManager.translate;
		// concatenating with "" turns the CharSequence into a String.
		header.setText(LanguageManager.translate("" + header.getText()));
		
		ViewGroup container = (ViewGroup)findViewById(R.id.language_select_conflict_container);
		
		// Candidates come from ReferenceLanguage, not Language. The list is sorted in place, so it must be
		// mutable.
		List<LanguageBase> languages = ReferenceLanguage.getAll();
        Collections.sort(languages);     
        
		for (LanguageBase language : languages) {
			// Candidates that share a language with the learning language are skipped, so the
			// conflicting pair cannot be chosen again.
			if (!learningLanguage.sharesLanguage(language)) {
				// inflate attaches the row to the container and returns the container, so the new
				// row is its last child.
				View.inflate(this, R.layout.funnel_language_selection_conflict_item, container);
				
				View view = container.getChildAt(container.getChildCount() - 1);
				view.setTag(language.getLocaleCode());
				view.setOnClickListener(this);
				
				TextView tv = (TextView) view.findViewById(R.id.learnLangLabel);
				// Every row shows the same learning-language name next to a different candidate
				// reference language.
				tv.setText(LanguageManager.getLanguageName(learningLanguage));
	
				tv = (TextView) view.findViewById(R.id.refLangLabel);
				tv.setText(LanguageManager.getLanguageName(language));
			}
		}

		View languageContainerView = findViewById(R.id.languageContainer);
		if (languageContainerView != null) {
			// A zero-duration hold at alpha 0 keeps the container hidden until it fades in on
			// focus.
			Animation animation = new AlphaAnimation(0.f, 0.f);
			animation.setFillBefore(true);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			animation.setDuration(0);
	        			
			languageContainerView.startAnimation(animation);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setCurrentView("FunnelLanguageSelectionConflictActivity");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on every gain of focus, including a return to this screen.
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
	public void onClick(View view) {
		// This local copy shadows the field and has the same value.
		LanguageBase learningLanguage = this.learningLanguage;
		
		new StringBuilder("Switch learning language to: ").append(learningLanguage.getLocaleCode());

		// Both languages are stored before ContentDatabase.initialize runs; the learning language
		// is set first.
		LanguageManager.setLearningLanguage(learningLanguage);
		AccountService.resetSyncDates();
		
		// The tag holds a locale code, resolved with ReferenceLanguage.forLocale rather than
		// Language.fromCode.
		LanguageBase referenceLanguage = ReferenceLanguage.forLocale((String) view.getTag());
		
		new StringBuilder("Switch reference language to: ").append(referenceLanguage);
		
		LanguageManager.setReferenceLanguage(referenceLanguage);
		ContentDatabase.initialize(getApplicationContext());
		ContentDatabase.isNotReady(this);
		
		// Both targets start without a transition, and this activity stays on the back stack.
		if (UserPreferences.getInstance().didShowQuestionnaire()) {
			Intent intent = new Intent(this, SpinningEarthView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, QuestionaireHowOldActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    startActivity(intent);
		}
	}

}
