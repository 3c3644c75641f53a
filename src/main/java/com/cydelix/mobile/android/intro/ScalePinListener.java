/*
 * When the listened animation ends, it resizes the pin and the earth image by scale by rewriting
 * their layout parameters. It then slides the earth image vertically by distance over 500 ms with
 * an accelerating speed.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.cydelix.mobile.android.de.R;

final class ScalePinListener implements Animation.AnimationListener {
    final SpinningEarthView earthView;
    final float scale;
    final float distance;

    ScalePinListener(SpinningEarthView spinningEarthView, float scale,
	    float distance) {
	earthView = spinningEarthView;
	this.scale = scale;
	this.distance = distance;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	View pinView = earthView.findViewById(R.id.pinViewPin);
	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pinView
		.getLayoutParams();
	FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) earthView.earthImage
		.getLayoutParams();
	// Each value is truncated by the int cast, e.g. 45 * 0.5 becomes 22.
	params.width = (int) (params.width * scale);
	params.height = (int) (params.height * scale);
	params.topMargin = (int) (params.topMargin * scale);
	pinView.requestLayout();

	// The margin uses the old height, so it must be set before the height changes: height 400 and
	// scale 0.5 give a margin of 100 and a new height of 200, keeping the image's vertical center
	// at 200.
	params2.topMargin = (int) (params2.height * (1.0f - scale) / 2.0f);
	params2.width = (int) (params2.width * scale);
	params2.height = (int) (params2.height * scale);
	earthView.earthImage.requestLayout();

	TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
		0.0f, 0.0f, distance);
	translateAnimation.setInterpolator(new AccelerateInterpolator());
	translateAnimation.setDuration(500L);
	earthView.earthImage.startAnimation(translateAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
