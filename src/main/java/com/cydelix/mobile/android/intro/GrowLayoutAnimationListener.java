/*
 * Chains the earth container's next step onto the end of an earlier animation: the width change is
 * applied, then a vertical slide runs, then ResumeEarthListener lets the earth turn again.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Applies the target width to the earth container, then slides it vertically.
 */
final class GrowLayoutAnimationListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;
    /**
     * Layout parameters that receive the new width; only the width of targetParams is read.
     */
    final FrameLayout.LayoutParams params;
    final FrameLayout.LayoutParams targetParams;
    /**
     * Vertical offset in pixels for the slide; positive moves down, negative moves up.
     */
    final float distance;

    GrowLayoutAnimationListener(SpinningEarthView spinningEarthView,
	    FrameLayout.LayoutParams p, FrameLayout.LayoutParams p2, float d) {
	earthView = spinningEarthView;
	params = p;
	targetParams = p2;
	distance = d;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	params.width = targetParams.width;
	// requestLayout makes the new width take effect before the slide starts.
	earthView.earthContainer.requestLayout();
	TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
		0.0f, 0.0f, distance);
	translateAnimation.setInterpolator(new AccelerateInterpolator());
	translateAnimation.setDuration(500L);
	translateAnimation.setAnimationListener(new ResumeEarthListener(this));
	earthView.earthContainer.startAnimation(translateAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
