/*
 * Relays the end of an animation to the questionnaire activity by calling its openAppstoreActivity
 * method. Start and repeat events are ignored, so each completed run makes exactly one call.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

// Referenced classes of package com.cydelix.mobile.android.en:
//            QuestionaireHowDoYouKnowCydelixActivity

final class HowDoYouKnowCydelixNextListener
    implements Animation.AnimationListener
{

    final QuestionaireHowDoYouKnowCydelixActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.openAppstoreActivity();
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
    HowDoYouKnowCydelixNextListener(QuestionaireHowDoYouKnowCydelixActivity activity)
    {
        this.activity = activity;
    }
}
