package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

final class ResumeEarthListener implements Animation.AnimationListener {
    final GrowLayoutAnimationListener parent;

    ResumeEarthListener(GrowLayoutAnimationListener growLayoutAnimationListener) {
	parent = growLayoutAnimationListener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	// Runs when the vertical slide ends: the earth has settled and turns again.
	parent.earthView.onEarthSettled();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
