/*
 * Removes the held view from the layout by setting it to GONE at the end of the listened
 * animation; nothing happens on start or repeat.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

final class HideViewListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;
    final View view;

    HideViewListener(SpinningEarthView spinningEarthView, View view2) {
	earthView = spinningEarthView;
	view = view2;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
