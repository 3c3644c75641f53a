/*
 * Shows the app-store follow-up question with its answer buttons in random order, except that the
 * last answer keeps its place. onCreate wires each answerButtonN to onClick, hides the
 * languageContainer, shuffles and labels the buttons, then logs question:asked.
 * onWindowFocusChanged later fades the container in. answerOrder links the steps: the button at
 * position N shows, and on click reports, answerOrder[N]. onClick logs question:answered, stores
 * the choice in selectedAnswer, and opens either the keyword screen (after an optional fade-out)
 * or SpinningEarthView.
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

public class QuestionaireHowDoYouKnowAppstoreActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Holds the answer value for each on-screen position. shuffleAnswers fills it and
     * setAnswerLabels and onClick read it, so its length must match the number of answer buttons
     * in the layout.
     */
    int[] answerOrder = new int[AppstoreAnswer.values().length];
    /**
     * Static, so the last choice is shared by every instance of this screen and outlives the
     * activity.
     */
    static int selectedAnswer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        OrientationHelper.applyOrientation(this);

        setContentView(R.layout.questionaire_howdoyouknowappstore);

        // The layout must hold one view per answer, named answerButton0, answerButton1 and so on.
        // A missing name makes getIdentifier return 0 and findViewById return null, so
        // setOnClickListener would throw.
        for (int i = 0; i < AppstoreAnswer.values().length; i++) {
            String buttonName = "answerButton" + i;
            View button = findViewById(getResources().getIdentifier(buttonName, "id", getPackageName()));
            button.setOnClickListener(this);
        }
        
        View view = findViewById(R.id.languageContainer);
        if (view != null) {
            // A zero-length fade from alpha 0 to 0 with fill enabled keeps the container invisible
            // until onWindowFocusChanged fades it in, so the content does not flash before the
            // fade.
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
        // Runs on every onCreate, so a recreated activity logs the question as asked again.
        params.put("question", new StringValue("Where did you find Cydelix in the app store?"));
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        EventTracker.trackWithProperties("question:asked", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("QuestionaireHowDoYouKnowAppstoreActivity");
    }

    /**
     * Copies the answer values in their given order, then shuffles all but the last with a
     * Fisher-Yates pass seeded from the clock. With five answers, i takes 3, 2 and 1, and index 4
     * is never swapped.
     */
    private void shuffleAnswers() {
        int[] answerIds = AppstoreAnswer.values();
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
     * Puts the label for answerOrder[index] on answerButton{index}. An answer value v selects
     * caseIndex[v - 1], so values must lie between 1 and caseIndex.length. A case index outside
     * 1..5 leaves that button's label empty.
     */
    private void setAnswerLabels() {
        for (int index = 0; index < answerOrder.length; index++) {
            int id = answerOrder[index];
            String label = "";
            // look up the case belonging to this answer value
            switch (AppstoreAnswerCases.caseIndex[id - 1]) {
                case 1:
                    label = getResources().getString(R.string.poll_answer_play_store_search_detail_play_store_top_charts);
                    break;
                
                case 2:
                    label = getResources().getString(R.string.poll_answer_play_store_search_detail_education_category);
                    break;
                
                case 3:
                    label = getResources().getString(R.string.poll_answer_play_store_search_detail_play_store_home);
                    break;

                case 4:
                    label = getResources().getString(R.string.poll_answer_play_store_search_detail_play_store_search_for_term);
                    break;
                
                case 5:
                    label = getResources().getString(R.string.poll_answer_play_store_search_detail_play_store_other);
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
        // Runs on every focus gain, not only the first, so returning to this screen restarts the
        // 500 ms fade from fully transparent.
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
     * The clicked view's tag must be a String holding its position, the N in answerButtonN, so the
     * tracked answer is the one whose label is on that button. For example, if answerOrder is {3,
     * 1, 4, 2, 5}, tapping the button tagged 2 selects value 4. A non-String tag throws
     * ClassCastException, and a non-numeric one throws NumberFormatException.
     */
    @Override
    public void onClick(View view) {
        
        // check which answer has been selected
        int viewTag = Integer.parseInt((String) view.getTag());
        selectedAnswer = answerOrder[viewTag];

        // do tracking
        HashMap params = new HashMap();
        params.put("question", new StringValue("Where did you find Cydelix in the app store?"));
        
        // Tracking uses fixed English names, independent of the localized labels. A case outside
        // 1..5 puts no answer key at all.
        switch (AppstoreAnswerCases.caseIndex[selectedAnswer - 1]) {
            case 1:
                params.put("answer", new StringValue("Top Charts"));
                break;
            
            case 2:
                params.put("answer", new StringValue("Education Category"));
                break;
            case 3:
                params.put("answer", new StringValue("Start Page"));
                break;
                
            case 4:
                params.put("answer", new StringValue("Search Term"));
                break;
                
            case 5:
                params.put("answer", new StringValue("Other"));
                break;
            
        }
        
        params.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        params.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        params.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        
        EventTracker.trackWithProperties("question:answered", params);


        // open the next step for the selected answer
        boolean next = (selectedAnswer == AppstoreAnswer.SEARCH_TERM);
        
        // Only the search-term answer leads to the keyword screen; every other answer goes
        // straight to SpinningEarthView.
        if (next) {
            boolean fade = (findViewById(R.id.languageContainer) != null);
            if (fade) {
                // With a container present, this activity only starts the 500 ms fade-out and
                // passes itself to the listener; the keyword screen opens directly only in the
                // else branch.
                AppstoreQuestionAnimationListener listener = new AppstoreQuestionAnimationListener(this);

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
     * Package-private, so classes in this package can call it. The static flag is written before
     * startActivity, so it already holds false when the keyword screen starts.
     */
    final void openKeywordScreen() {
        QuestionaireAskForKeywordActivity.useGoogleSearch = false; // don't search in Google
        Intent questionaire = new Intent(this, QuestionaireAskForKeywordActivity.class);
        questionaire.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(questionaire);
    }
    
}
