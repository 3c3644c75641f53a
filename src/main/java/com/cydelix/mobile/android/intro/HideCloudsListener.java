/*
 * When the listened animation ends, it clears the animation on each of the four cloud views and
 * then sets their container cloudViews to GONE; its start and repeat callbacks do nothing.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

import com.cydelix.mobile.android.de.R;

final class HideCloudsListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;

    HideCloudsListener(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	// Clearing first leaves no cloud animation attached to the hidden views.
	earthView.findViewById(R.id.cloudView0).clearAnimation();
	earthView.findViewById(R.id.cloudView1).clearAnimation();
	earthView.findViewById(R.id.cloudView2).clearAnimation();
	earthView.findViewById(R.id.cloudView3).clearAnimation();
	earthView.findViewById(R.id.cloudViews).setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
