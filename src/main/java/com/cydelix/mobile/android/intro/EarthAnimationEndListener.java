package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

/**
 * Only the end event acts: it tells the held view that one turn of the earth is over.
 */
final class EarthAnimationEndListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;

    EarthAnimationEndListener(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	earthView.onTurnEnd();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
