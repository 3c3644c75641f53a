/*
 * Chains a delayed slide onto the end of the listened animation: after a 300 ms offset the view
 * rises into place over 300 ms, and ShowAfterSlideListener shows it as the slide starts.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideUpThenShowListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;
    final View view;

    SlideUpThenShowListener(SpinningEarthView spinningEarthView, View view2) {
	earthView = spinningEarthView;
	view = view2;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	// Vertical start is height times two, so a view 80 px tall begins 160 px below.
	TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
		0.0f, view.getHeight() * 2, 0.0f);
	translateAnimation.setDuration(300L);
	translateAnimation.setStartOffset(300L);
	translateAnimation.setAnimationListener(new ShowAfterSlideListener(
		this));
	view.startAnimation(translateAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
