/*
 * Sets a view to GONE once its animation ends. setHighlight attaches it to the 100 ms border
 * fade-out, so the border stays visible until the fade completes and then reads as GONE on the
 * next check.
 */
package com.cydelix.mobile.android.en.views;

import android.view.View;
import android.view.animation.Animation;

final class HideAfterFadeListener implements Animation.AnimationListener {
    final TutorialLessonFragment owner;
    final View target;

    HideAfterFadeListener(TutorialLessonFragment owner, View target) {
        this.owner = owner;
        this.target = target;
       }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        this.target.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
