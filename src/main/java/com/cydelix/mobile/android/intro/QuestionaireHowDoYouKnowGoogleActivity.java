/*
 * Asks whether the user's search term was the app's name, showing the two answers in fully random
 * order. Setup follows the other question screens: buttons are wired by name, the
 * languageContainer is hidden until window focus fades it in, and question:asked is logged.
 * onClick logs question:answered and stores the answer value in selectedAnswer. The SEARCH_TERM
 * answer leads, after an optional fade-out, to the keyword screen with useGoogleSearch set to
 * true; the other answer goes to SpinningEarthView.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.StringValue;

import java.util.HashMap;
import java.util.Random;

public class QuestionaireHowDoYouKnowGoogleActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * One slot per answer position; its length sets how many answerButtonN views the layout must
     * provide.
     */
    int[] answerOrder = new int[GoogleSearchAnswer.values().length];
    static int selectedAnswer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        OrientationHelper.applyOrientation(this);

        setContentView(R.layout.questionaire_howdoyouknowgoogle);

        for (int i = 0; i < GoogleSearchAnswer.values().length; i++) {
            String buttonName = "answerButton" + i;
            // getIdentifier resolves the button id from its name at run time, so the layout ids
            // must follow the answerButton0, answerButton1 pattern exactly.
            View button = findViewById(getResources().getIdentifier(buttonName, "id", getPackageName()));
            button.setOnClickListener(this);
        }
        
        View view = findViewById(R.id.languageContainer);
        if (view != null) {
            Animation fadeOut = new AlphaAnimation(0, 0);
            fadeOut.setFillBefore(true);
            fadeOut.setFillAfter(true);
            fadeOut.setFillEnabled(true);
            fadeOut.setDuration(0);
            view.startAnimation(fadeOut);
        }
        shuffleAnswers();
        
        // do tracking
        HashMap params = new HashMap();
        params.put("question", new StringValue("What was your google search term?"));
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        EventTracker.trackWithProperties("question:asked", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("QuestionaireHowDoYouKnowGoogleActivity");
    }

    private void shuffleAnswers() {
        int[] answerIds = GoogleSearchAnswer.values();
        // Put them together in the given order
        int count = 0;
        for (int answerId : answerIds) {
            answerOrder[count] = answerId;
            count++;
        }
        // Build a random sequence
        
        Random rng = new Random(System.currentTimeMillis());
        
        // Unlike the other two shuffled screens, this starts at length - 1, so every answer,
        // including the last, can move. With two answers the single pass at i = 1 picks index 0 or
        // 1, swapping them half the time.
        for (int i = answerOrder.length - 1; i > 0; --i) {
            int n = rng.nextInt(1 + i);
            int temp = answerOrder[n];
            answerOrder[n] = answerOrder[i];
            answerOrder[i] = temp;
        }
        
        
        setAnswerLabels();
    }

    /**
     * Labels answerButton{index} from caseIndex[answerOrder[index] - 1]. Only cases 1 and 2 are
     * handled, so any other case index leaves the button blank.
     */
    private void setAnswerLabels() {
        for (int index = 0; index < answerOrder.length; index++) {
            int id = answerOrder[index];
            String label = "";
            // look up the case belonging to this answer value
            switch (GoogleSearchAnswerCases.caseIndex[id - 1]) {
                case 1:
                    label = getResources().getString(R.string.poll_answer_google_search_detail_searched_for_cydelix);
                    break;
                
                case 2:
                    label = getResources().getString(R.string.poll_answer_google_search_for_term);
                    break;

            }
            
            String buttonName = "answerButton" + index;
            View button = findViewById(getResources().getIdentifier(buttonName, "id", getPackageName()));
            TextView tv = (TextView) button;
            tv.setText(label);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Looked up again rather than cached, and skipped when the layout variant has no
            // container.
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
        int viewTag = Integer.parseInt((String) view.getTag());
        selectedAnswer = answerOrder[viewTag];

        // do tracking
        HashMap params = new HashMap();
        params.put("question", new StringValue("What was your google search term?"));
        
        // A case outside 1..2 adds no answer key, so the event goes out without one.
        switch (GoogleSearchAnswerCases.caseIndex[selectedAnswer - 1]) {
            case 1:
                params.put("answer", new StringValue("Cydelix"));
                break;
            
            case 2:
                params.put("answer", new StringValue("Not Cydelix"));
                break;
            
        }
        
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        
        EventTracker.trackWithProperties("question:answered", params);


        boolean next = (selectedAnswer == GoogleSearchAnswer.SEARCH_TERM);
        
        // The choice goes by answer value, not button position, so the shuffle does not affect
        // where each answer leads.
        if (next) {
            boolean fade = (findViewById(R.id.languageContainer) != null);
            if (fade) {
                // This activity is handed to the listener, and startAnimation runs on a fresh
                // lookup of the container, which the fade check has just confirmed exists.
                HowDoYouKnowGoogleAnimListener listener = new HowDoYouKnowGoogleAnimListener(this);

                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setFillEnabled(true);
                anim.setAnimationListener(listener);

                findViewById(R.id.languageContainer).startAnimation(anim);
            } else {
                openKeywordScreen();
            }
        } else {
            Intent i = new Intent(this, SpinningEarthView.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }
    }

    /**
     * Sets the static flag to true before startActivity, so the keyword screen already sees it on
     * start; the app-store screen sets the same flag to false.
     */
    final void openKeywordScreen() {
        QuestionaireAskForKeywordActivity.useGoogleSearch = true; // do google search
        Intent questionaire = new Intent(this, QuestionaireAskForKeywordActivity.class);
        questionaire.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(questionaire);
    }
    
}
