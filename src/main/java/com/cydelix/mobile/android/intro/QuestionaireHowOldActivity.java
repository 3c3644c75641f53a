/*
 * Asks the user's age band with seven fixed buttons; unlike the source questions, nothing is
 * shuffled. onCreate first stores a didShowQuestionaire flag in the userInfo preferences, then
 * builds the screen, hides the languageContainer and logs question:asked. onClick tracks the
 * chosen band through EventTracker and AnalyticsTracker when its tag is in range. It then
 * navigates by the clicked view's id: the youngest-band button leads to the exact-age screen, and
 * every other button leads to the source question. Either way the container fades out first when
 * the layout has one.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;

import java.util.HashMap;

/**
 * Questionnaire screen asking how old the user is.
 */
public class QuestionaireHowOldActivity extends ActionBarActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // set flag that the questionaire was shown
        UserPreferences.getInstance(); // make sure that the context has been initialized
        // The preference is written on every onCreate, before the layout is set, so the flag is
        // stored even if building the screen later fails.
        SharedPreferences sp = UserPreferences.context.getSharedPreferences("userInfo", MODE_PRIVATE);

        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("didShowQuestionaire", true);
        // commit writes synchronously and returns only after the change has been saved.
        spe.commit();
        
        OrientationHelper.applyOrientation(this);

        setContentView(R.layout.questionaire_age);

        // Each of these seven buttons must carry a numeric String tag, or the parse in onClick
        // throws before any navigation.
        findViewById(R.id.ageButtonYounger18).setOnClickListener(this);
        findViewById(R.id.ageButtonYounger24).setOnClickListener(this);
        findViewById(R.id.ageButtonYounger34).setOnClickListener(this);
        findViewById(R.id.ageButtonYounger44).setOnClickListener(this);
        findViewById(R.id.ageButtonYounger54).setOnClickListener(this);
        findViewById(R.id.ageButtonYounger64).setOnClickListener(this);
        findViewById(R.id.ageButtonOld).setOnClickListener(this);
        View view = findViewById(R.id.languageContainer);
        if (view != null) {
            Animation fadeOut = new AlphaAnimation(0, 0);
            fadeOut.setFillBefore(true);
            fadeOut.setFillAfter(true);
            fadeOut.setFillEnabled(true);
            fadeOut.setDuration(0);
            // Zero duration with fill before and after keeps the container at alpha 0 until
            // onWindowFocusChanged starts the 500 ms fade-in.
            view.startAnimation(fadeOut);
        }
        // do tracking
        HashMap params = new HashMap();
        params.put("question", new StringValue("How old are you?"));
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        EventTracker.trackWithProperties("question:asked", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("QuestionaireHowOldActivity");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every regained focus, such as returning from the next question, restarts the fade from
        // transparent.
        if (hasFocus) {
            View view = findViewById(R.id.languageContainer);
            if (view != null) {
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setFillBefore(true);
                fadeIn.setFillAfter(true);
                fadeIn.setFillEnabled(true);
                fadeIn.setDuration(500);
                view.startAnimation(fadeIn);
            }
        }
    }

    @Override
    public void onClick(View view) {
        
        // check which answer has been selected
        int answerId = Integer.parseInt((String) view.getTag());
        if (answerId < AgeAnswer.values().length) {  // only tags within the answer list are tracked
            // do tracking
            HashMap params = new HashMap();
            params.put("question", new StringValue("How old are you?"));
            String answer = "";
            // Maps the tag to an answer value and then to a case. For example, a tag of 2 takes
            // values()[2], and if caseIndex maps that value to 3, the answer sent is 25-34.
            int selectedAnswer = AgeAnswer.values()[answerId];
            // look up the case belonging to this answer value
            switch (AgeAnswerCases.caseIndex[selectedAnswer - 1]) {
                case 1:
                    answer = "17_minus";
                    break;
                case 2:
                    answer = "18-24";
                    break;
                case 3:
                    answer = "25-34";
                    break;
                case 4:
                    answer = "35-44";
                    break;
                case 5:
                    answer = "45-54";
                    break;
                case 6:
                    answer = "55-64";
                    break;
                case 7:
                    answer = "65_plus";
                    break;
            }
            params.put("answer", new StringValue(answer));
            params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
            params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
            params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
            
            EventTracker.trackWithProperties("question:answered", params);
            
            // AnalyticsTracker gets plain Strings with the same question and answer as the
            // EventTracker map.
            HashMap<String, String> myParams = new HashMap<String, String>();
            myParams.put("question", "How old are you?");
            myParams.put("answer", answer);
            AnalyticsTracker.trackPageView("Demo Question Age", answer, myParams);
        }

        // open the next step for the selected answer
        boolean enterAge = (view.getId() == R.id.ageButtonYounger18);
        
        // Navigation checks the view id, not the tag, so it runs even when the tag is out of range
        // and tracking was skipped.
        if (enterAge) {
            boolean fade = hasLanguageContainer();
            if (fade) {
                HowOldAnimListener listener = new HowOldAnimListener(this);

                startFadeOut(listener);
            } else {
                openHowOldExactActivity();
            }
        } else {
            // The condition is the reverse of the branch above, but the rule is the same: open the
            // next screen directly without a container, and fade first with one.
            if (!hasLanguageContainer()) {
                openHowDoYouKnowCydelixActivity();
            } else {
                HowOldNextAnimListener listener = new HowOldNextAnimListener(this);

                startFadeOut(listener);
            }
        }
    }

    private boolean hasLanguageContainer() {
        return findViewById(R.id.languageContainer) != null;
    }

    /**
     * Requires languageContainer to be present, because the lookup is not checked for null here;
     * callers guard with hasLanguageContainer. Fill-after holds the container invisible after the
     * 500 ms fade.
     */
    private void startFadeOut(
            Animation.AnimationListener animListener) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setAnimationListener(animListener);

        findViewById(R.id.languageContainer).startAnimation(anim);
    }

    /**
     * Package-private and final, so same-package classes can call it after the fade. The flag
     * disables the system transition.
     */
    final void openHowOldExactActivity() {
        Intent questionaire = new Intent(this, QuestionaireHowOldExactActivity.class);
        questionaire.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(questionaire);
    }
    
    /**
     * Opens the source question without a system transition.
     */
    final void openHowDoYouKnowCydelixActivity() {
        Intent questionaire = new Intent(this, QuestionaireHowDoYouKnowCydelixActivity.class);
        questionaire.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(questionaire);
    }
    
}
