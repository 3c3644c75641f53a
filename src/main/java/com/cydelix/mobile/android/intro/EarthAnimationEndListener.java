package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

/**
 * Only the end event acts: it passes the held view to SpinningEarthView.access$2100.
 */
final class EarthAnimationEndListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;

    EarthAnimationEndListener(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	SpinningEarthView.access$2100(earthView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
