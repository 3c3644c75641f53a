package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

// Referenced classes of package com.cydelix.mobile.android.en:
//            QuestionaireHowOldExactActivity

final class HowOldExactAnimListener
    implements Animation.AnimationListener
{

    final QuestionaireHowOldExactActivity activity;

    /**
     * Calls openHowDoYouKnowCydelix only once the animation has ended. Repeat and start events do
     * nothing.
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.openHowDoYouKnowCydelix();
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    HowOldExactAnimListener(QuestionaireHowOldExactActivity questionairehowoldexactactivity)
    {
        activity = questionairehowoldexactactivity;
    }
}
