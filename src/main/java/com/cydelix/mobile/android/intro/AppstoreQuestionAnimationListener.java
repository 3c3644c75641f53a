/*
 * Waits for an animation to finish and then has the questionnaire activity open its keyword
 * screen. Start and repeat events are ignored, so the switch happens only once the animation ends.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

final class AppstoreQuestionAnimationListener implements android.view.animation.Animation.AnimationListener {
    AppstoreQuestionAnimationListener(QuestionaireHowDoYouKnowAppstoreActivity questionairehowdoyouknowappstoreactivity) {
        activity = questionairehowdoyouknowappstoreactivity;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.openKeywordScreen();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final QuestionaireHowDoYouKnowAppstoreActivity activity;
}
