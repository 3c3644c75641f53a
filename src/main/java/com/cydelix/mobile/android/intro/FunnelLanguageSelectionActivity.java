/*
 * Lists the learning languages from Language.getAll in sorted order as tappable rows, each tagged
 * with its locale code. The container is held invisible when created and fades in whenever the
 * window gains focus. If the tapped language is the same as the current reference language, the
 * flow goes to the conflict screen: through a fade-out handled by
 * LanguageSelectionAnimationListener, or directly when the layout has no language container.
 * Otherwise the learning language is switched here, and the user goes on to SpinningEarthView or
 * to the first questionnaire screen.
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
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;

import java.util.Collections;
import java.util.List;

public class FunnelLanguageSelectionActivity extends ActionBarActivity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationHelper.applyOrientation(this);
		
		setContentView(R.layout.funnel_language_selection);
		
		ViewGroup container = (ViewGroup) findViewById(R.id.funnel_language_selection_container);
		
		List<LanguageBase> languages = Language.getAll();
        // The sort happens in place, so the list from getAll must be mutable. The order follows
        // LanguageBase's natural ordering.
        Collections.sort(languages);            

		for (LanguageBase language : languages) {
			// With a non-null root, inflate attaches the item to the container and returns the
			// container, so the new row is read back as its last child.
			View.inflate(this, R.layout.funnel_language_selection_item, container);
			
			TextView view = (TextView) container.getChildAt(container.getChildCount() - 1);
			// onClick reads this locale code back through Language.fromCode.
			view.setTag(language.getLocaleCode());
			view.setOnClickListener(this);
			view.setText(LanguageManager.getLanguageName(language));
		}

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
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setCurrentView("FunnelLanguageSelectionActivity");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on every gain of focus, so the fade-in repeats when the user comes back to this
		// screen.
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
		LanguageBase language = Language.fromCode((String) view.getTag());
		
		// This is the conflict case: the chosen learning language matches the current reference
		// language.
		if (language.sharesLanguage(LanguageManager.getReferenceLanguage())) {
			View languageContainerView = findViewById(R.id.languageContainer);
			
			// In a layout without languageContainer there is nothing to fade, so the conflict
			// screen opens at once.
			if(languageContainerView == null)  {
				startConflictActivity(language);
			}
			else {
				Animation animation = new AlphaAnimation(1.f, 0.f);
				
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				// The listener gets this activity and the chosen language. startConflictActivity
				// has package access, so other classes in this package can call it.
				animation.setAnimationListener(new LanguageSelectionAnimationListener(this, language));
				
				languageContainerView.startAnimation(animation);
			}
		}
		else {
			new StringBuilder("Switch language to: ").append(language.getLocaleCode());
			
			// The learning language is stored, and sync dates are reset, before
			// ContentDatabase.initialize runs.
			LanguageManager.setLearningLanguage(language);
			AccountService.resetSyncDates();
			ContentDatabase.initialize(getApplicationContext());
			ContentDatabase.isNotReady(this);
			
			// The next screen depends on whether the questionnaire was already shown. Both starts
			// suppress the transition, and this activity is not finished, so it stays on the back
			// stack.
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

	/******************************************************************************
	 PRIVATE
	 ******************************************************************************/
	
	void startConflictActivity(LanguageBase language) {
		Intent intent = new Intent(this, FunnelLanguageSelectionConflictActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// FunnelLanguageSelectionConflictActivity reads this extra key and resolves the value with
		// Language.fromCode.
		intent.putExtra("com.cydelix.mobile.android.LEARNING_LANGUAGE", language.getLocaleCode());
		startActivity(intent);
	}

}
