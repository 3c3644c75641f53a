/*
 * Makes the sliding view visible at the moment its slide-in animation starts, reading that view
 * through the slide-left listener that created this one; the other callbacks do nothing.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

final class SpinningEarthSlideLeftStartListener implements
        Animation.AnimationListener {

	final SpinningEarthSlideLeftListener outer;

    SpinningEarthSlideLeftStartListener(
            SpinningEarthSlideLeftListener spinningEarthSlideLeftListener) {
        this.outer = spinningEarthSlideLeftListener;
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
