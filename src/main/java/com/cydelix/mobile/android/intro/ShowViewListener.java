/*
 * Shows the view of its SlideInThenShowListener as soon as the slide animation starts, so it is
 * visible while sliding in; end and repeat do nothing.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewListener implements Animation.AnimationListener {
    final SlideInThenShowListener parent;

    ShowViewListener(SlideInThenShowListener slideInThenShowListener) {
	parent = slideInThenShowListener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
	parent.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
