/*
 * When the slide from the left begins, the moving view of its SlideFromLeftListener is made
 * visible so it is seen during the slide; end and repeat do nothing.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

final class ShowSlidingViewListener implements Animation.AnimationListener {
    final SlideFromLeftListener parent;

    ShowSlidingViewListener(SlideFromLeftListener slideFromLeftListener) {
	parent = slideFromLeftListener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
	parent.movingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
