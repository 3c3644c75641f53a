/*
 * Makes the sliding view visible at the moment its slide-in animation starts, reading that view
 * through the slide-right listener that created this one; the other callbacks do nothing.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

final class SpinningEarthSlideRightStartListener implements
		Animation.AnimationListener {

	final SpinningEarthSlideRightListener outer;

    SpinningEarthSlideRightStartListener(
            SpinningEarthSlideRightListener spinningEarthSlideRightListener) {
        this.outer = spinningEarthSlideRightListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        outer.slidingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
