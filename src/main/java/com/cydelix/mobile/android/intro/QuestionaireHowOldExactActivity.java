/*
 * Shows a questionnaire screen asking the exact age. It tracks the question as asked on creation
 * and the chosen answer on each click, then opens QuestionaireHowDoYouKnowCydelixActivity. If the
 * layout has a languageContainer, that view is held transparent at creation, faded in over 500 ms
 * whenever the window gains focus, and faded out over 500 ms after a click. The fade-out carries a
 * HowOldExactAnimListener. Without the container, the next screen opens at once.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.StringValue;

import java.util.HashMap;

public class QuestionaireHowOldExactActivity extends ActionBarActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        setContentView(R.layout.questionaire_exact_age);

        // Wires ageButton0 to ageButton12 by looking up their ids by name; the layout must define
        // all thirteen, or findViewById returns null and setOnClickListener throws.
        for (int i=0;i<13;i++) {
            String idBtn = "ageButton"+i;
            View btn =  findViewById(getResources().getIdentifier(idBtn, "id", getPackageName()));
            btn.setOnClickListener(this);
        }
        View languageContainer = findViewById(R.id.languageContainer);
        if(languageContainer != null){
            // An alpha change from 0 to 0 with fill before and after enabled keeps the container
            // fully transparent without changing its visibility. The container therefore keeps its
            // place in the layout until the focus fade-in replaces the animation.
            AlphaAnimation anim = new AlphaAnimation(0f, 0f);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setDuration(0);
            languageContainer.startAnimation(anim);
        }

        // The same language and locale properties are sent again in onClick, with an added
        // "answer" key, so asked and answered events can be matched.
        final HashMap properties = new HashMap<>();
        properties.put("question", new StringValue("How old are you exactly?"));
        properties.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        properties.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        properties.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        EventTracker.trackWithProperties("question:asked", properties);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when returning from the next screen, so the current view
        // name is set again.
        AppUtils.setCurrentView("QuestionaireHowOldExactActivity");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on each focus gain, for example after a dialog closes, so the fade from 0 to 1
        // replays each time.
        if(hasFocus){
            View languageContainer = findViewById(R.id.languageContainer);
            if(languageContainer != null){
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setFillBefore(true);
                anim.setFillAfter(true);
                anim.setFillEnabled(true);
                anim.setDuration(500);
                languageContainer.startAnimation(anim);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each age button's tag must be a numeric string, or parseInt throws. Ages below 7 are
        // grouped: a tag of "5" is reported as "0-6", while a tag of "9" is reported as "9".
        final int buttonAge = Integer.parseInt((String) view.getTag());

        final HashMap properties = new HashMap<>();
        properties.put("question", new StringValue("How old are you exactly?"));
        if (buttonAge < 7) {
            properties.put("answer", new StringValue("0-6"));
        } else {
            properties.put("answer", new StringValue(Integer.toString(buttonAge)));
        }
        properties.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        properties.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        properties.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        EventTracker.trackWithProperties("question:answered", properties);

        View languageContainer = findViewById(R.id.languageContainer);

        // Layouts without the container skip the fade-out and navigate right away.
        if(languageContainer == null){
            openHowDoYouKnowCydelix();
        } else {

            HowOldExactAnimListener whoAreYouAnimListener = new HowOldExactAnimListener(this);

            // Starts from full opacity and keeps the end state, so the container stays hidden
            // while HowOldExactAnimListener reacts to the animation.
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(500);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(whoAreYouAnimListener);
            languageContainer.startAnimation(anim);
        }
    }

    final void openHowDoYouKnowCydelix(){
        Intent myIntent = new Intent(this, QuestionaireHowDoYouKnowCydelixActivity.class);
        // NO_ANIMATION suppresses the window transition, leaving the in-layout fade as the only
        // visual change.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(myIntent);
    }
}
