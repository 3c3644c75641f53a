/*
 * Once the first animation ends, hiddenView is removed with GONE and movingView slides in from the
 * right over 300 ms; ShowMovingViewListener shows it as the slide starts.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideFromRightListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;
    final View hiddenView;
    final int distance;
    final View movingView;

    SlideFromRightListener(SpinningEarthView spinningEarthView, View hidden, int offset,
	    View moving) {
	earthView = spinningEarthView;
	hiddenView = hidden;
	distance = offset;
	movingView = moving;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	hiddenView.setVisibility(View.GONE);
	// Starting x is +distance, so with distance 200 the view moves from 200 px right of its place
	// to 0.
	TranslateAnimation translateAnimation = new TranslateAnimation(
		distance, 0.0f, 0.0f, 0.0f);
	translateAnimation.setDuration(300L);
	translateAnimation.setAnimationListener(new ShowMovingViewListener(
		this));
	movingView.startAnimation(translateAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
