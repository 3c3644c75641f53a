/*
 * Relays the end of an animation to the questionnaire activity by calling its
 * openHowOldExactActivity method. Start and repeat events are ignored, so each completed run makes
 * exactly one call.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

// Referenced classes of package com.cydelix.mobile.android.en:
//            QuestionaireHowOldActivity

final class HowOldAnimListener
    implements Animation.AnimationListener
{

    final QuestionaireHowOldActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.openHowOldExactActivity();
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
     * Keeps the activity passed in here; onAnimationEnd calls it without a null check.
     */
    HowOldAnimListener(QuestionaireHowOldActivity questionairehowoldactivity)
    {
        activity = questionairehowoldactivity;
    }
}
