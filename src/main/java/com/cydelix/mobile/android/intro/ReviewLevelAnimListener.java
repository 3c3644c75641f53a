/*
 * When an animation ends, copies the level captured at construction into the activity's
 * scrollOffset. Start and repeat events change nothing, so the offset only moves after a full run.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ReviewManagerActivity

final class ReviewLevelAnimListener
    implements Animation.AnimationListener
{

    final ReviewManagerActivity activity;
    final int level;

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.scrollOffset = level;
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
     * The level is fixed here; each listener instance always writes this same value on every end
     * event.
     */
    ReviewLevelAnimListener(ReviewManagerActivity reviewmanageractivity, int i)
    {
        activity = reviewmanageractivity;
        level = i;
    }
}
