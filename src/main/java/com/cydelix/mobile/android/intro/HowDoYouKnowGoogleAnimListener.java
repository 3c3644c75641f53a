/*
 * Relays the end of an animation to the questionnaire activity by calling its openKeywordScreen
 * method. Start and repeat events do nothing, so the screen opens once per completed run and not
 * when the animation begins.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

// Referenced classes of package com.cydelix.mobile.android.en:
//            QuestionaireHowDoYouKnowGoogleActivity

final class HowDoYouKnowGoogleAnimListener
    implements Animation.AnimationListener
{

    final QuestionaireHowDoYouKnowGoogleActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.openKeywordScreen();
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    /**
     * Keeps the activity passed in here; onAnimationEnd calls it without a null check, so it must
     * not be null.
     */
    HowDoYouKnowGoogleAnimListener(QuestionaireHowDoYouKnowGoogleActivity questionairehowdoyouknowgoogleactivity)
    {
        activity = questionairehowdoyouknowgoogleactivity;
    }
}
