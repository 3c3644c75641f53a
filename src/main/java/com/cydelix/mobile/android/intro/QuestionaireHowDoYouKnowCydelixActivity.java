/*
 * Asks where the user heard of the app, showing six source answers shuffled except for the last,
 * which stays in place. The lifecycle matches the other question screens: onCreate wires
 * answerButtonN, hides the languageContainer, shuffles and labels, and logs question:asked, and
 * focus fades the container in. onClick reports the answer to both EventTracker and
 * AnalyticsTracker, then branches three ways. APP_STORE leads to the app-store question,
 * WEB_SEARCH to the search question, and anything else to SpinningEarthView. Either of the first
 * two fades the container out first when the layout has one.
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
import com.cydelix.mobile.android.en.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Random;

public class QuestionaireHowDoYouKnowCydelixActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Answer value per button position, sized from CydelixSourceAnswer.values(). The layout needs
     * exactly this many answerButtonN views, or setAnswerLabels and the listener loop fail on a
     * null view.
     */
    int[] answerOrder = new int[CydelixSourceAnswer.values().length];
    /**
     * Static field, separate from the one in the app-store screen, and kept after this activity
     * finishes.
     */
    static int selectedAnswer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        OrientationHelper.applyOrientation(this);

        setContentView(R.layout.questionaire_howdoyouknowbabbel);

        for (int i = 0; i < CydelixSourceAnswer.values().length; i++) {
            String buttonName = "answerButton" + i;
            View button = findViewById(getResources().getIdentifier(buttonName, "id", getPackageName()));
            button.setOnClickListener(this);
        }
        
        View view = findViewById(R.id.languageContainer);
        if (view != null) {
            // Alpha 0 to 0 over zero time with fill before and after holds the container hidden
            // from the first frame until focus arrives.
            Animation fadeOut = new AlphaAnimation(0, 0);
            fadeOut.setFillBefore(true);
            fadeOut.setFillAfter(true);
            fadeOut.setFillEnabled(true);
            fadeOut.setDuration(0);
            view.startAnimation(fadeOut);
        }
        // Must follow setContentView, since labelling looks up the buttons by name.
        shuffleAnswers();
        
        // do tracking
        HashMap params = new HashMap();
        params.put("question", new StringValue("How did you hear about Cydelix?"));
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        EventTracker.trackWithProperties("question:asked", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("QuestionaireHowDoYouKnowCydelixActivity");
    }

    /**
     * Fills answerOrder in the given order, then swaps from index length - 2 down to 1. With six
     * answers, i runs 4, 3, 2, 1, so positions 0 to 4 are shuffled and position 5 keeps the last
     * answer.
     */
    private void shuffleAnswers() {
        int[] answerIds = CydelixSourceAnswer.values();
        // Put them together in the given order
        int count = 0;
        for (int answerId : answerIds) {
            answerOrder[count] = answerId;
            count++;
        }
        // Build a random sequence
        
        Random rng = new Random(System.currentTimeMillis());
        
        
        // we keep the last item from the order!
        for (int i = answerOrder.length - 2; i > 0; --i) {            
            // nextInt(1 + i) gives 0..i, so every order of the other answers is equally likely.
            // The loop starts at length - 2, so the last answer never moves.
            int n = rng.nextInt(1 + i);
            int temp = answerOrder[n];
            answerOrder[n] = answerOrder[i];
            answerOrder[i] = temp;
        }
        
        
        setAnswerLabels();
    }
    
    /**
     * Each answer value v picks caseIndex[v - 1], which chooses one of six string resources.
     * Values below 1 or above the table length throw ArrayIndexOutOfBoundsException, and an
     * unmatched case leaves the button text empty.
     */
    private void setAnswerLabels() {
        for (int index = 0; index < answerOrder.length; index++) {
            int id = answerOrder[index];
            String label = "";
            // look up the case belonging to this answer value
            switch (CydelixSourceAnswerCases.caseIndex[id - 1]) {
                case 1:
                    label = getResources().getString(R.string.poll_answer_web_ad);
                    break;
                
                case 2:
                    label = getResources().getString(R.string.poll_answer_play_store_search);
                    break;
                
                case 3:
                    label = getResources().getString(R.string.poll_answer_google_search);
                    break;

                case 4:
                    label = getResources().getString(R.string.poll_answer_recommendation);
                    break;
                
                case 5:
                    label = getResources().getString(R.string.poll_answer_tv_ad);
                    break;
                    
                case 6:
                    label = getResources().getString(R.string.poll_answer_other);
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
        // Fires again whenever the window regains focus, so the container fades in from
        // transparent each time the user comes back.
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

    /**
     * The tag is taken as the button's position in answerOrder, which is why it must equal the N
     * of answerButtonN. For example, with answerOrder {2, 5, 1, 3, 4, 6}, the button tagged 1
     * reports value 5.
     */
    @Override
    public void onClick(View view) {
        
        // check which answer has been selected
        int viewTag = Integer.parseInt((String) view.getTag());
        selectedAnswer = answerOrder[viewTag];

        // do tracking
        HashMap params = new HashMap();
        params.put("question", new StringValue("How did you hear about Cydelix?"));
        
        // Starts empty, so a case outside 1..6 still sends an answer to both trackers, as an empty
        // string.
        String answer = "";
        switch (CydelixSourceAnswerCases.caseIndex[selectedAnswer - 1]) {
            case 1:
                answer = "Online_Advertising";
                break;
            
            case 2:
                answer = "Appstore";
                break;
            case 3:
                answer = "Web_Search_Engine";
                break;
                
            case 4:
                answer = "Recommendation";
                break;
                
            case 5:
                answer = "TV_Advertising";
                break;
                
            case 6:
                answer = "Other";
                break;
            
        }
        
        params.put("answer", new StringValue(answer));
        
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        
        EventTracker.trackWithProperties("question:answered", params);
        
        // AnalyticsTracker takes a plain String map, unlike the StringValue-wrapped map sent to
        // EventTracker, and the same answer string goes into both.
        HashMap<String, String> myParams = new HashMap<String, String>();
        myParams.put("question", "How did you hear about Cydelix?");
        myParams.put("answer", answer);
        AnalyticsTracker.trackPageView("Demo Question Source", answer, myParams);

        // open the next step for the selected answer
        boolean appstore = (selectedAnswer == CydelixSourceAnswer.APP_STORE);
        
        // If the layout has no languageContainer, the next screen opens at once; otherwise only
        // the fade starts and the listener receives this activity.
        if (appstore) {
            if (hasLanguageContainer()) {
                HowDoYouKnowCydelixNextListener listener = new HowDoYouKnowCydelixNextListener(this);

                startFadeOut(listener);
            } else {
                openAppstoreActivity();
            }
        } else {
            // Checked only when the answer was not APP_STORE; any answer matching neither constant
            // leads to SpinningEarthView.
            boolean google = (selectedAnswer == CydelixSourceAnswer.WEB_SEARCH);
            if (google) {
                
                if (hasLanguageContainer()) {
                    HowDoYouKnowCydelixLeaveListener listener = new HowDoYouKnowCydelixLeaveListener(this);
                    startFadeOut(listener);
                } else {
                    openGoogleActivity();
                }
            } else {
                Intent i = new Intent(this, SpinningEarthView.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        }
    }

    private boolean hasLanguageContainer() {
        return findViewById(R.id.languageContainer) != null;
    }

    /**
     * Requires languageContainer to exist, since findViewById would return null and startAnimation
     * would throw; both callers check hasLanguageContainer first. Fill-after leaves the container
     * at alpha 0 when the 500 ms fade ends.
     */
    private void startFadeOut(
            Animation.AnimationListener listener) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setAnimationListener(listener);

        findViewById(R.id.languageContainer).startAnimation(anim);
    }

    /**
     * Package-private and final, so same-package classes such as the fade listeners can call it.
     * FLAG_ACTIVITY_NO_ANIMATION suppresses the system transition.
     */
    final void openGoogleActivity() {
        Intent questionaire = new Intent(this, QuestionaireHowDoYouKnowGoogleActivity.class);
        questionaire.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(questionaire);
    }
    
    /**
     * Starts the app-store follow-up question the same way, without a system transition.
     */
    final void openAppstoreActivity() {
        Intent questionaire = new Intent(this, QuestionaireHowDoYouKnowAppstoreActivity.class);
        questionaire.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(questionaire);
    }

    
}
