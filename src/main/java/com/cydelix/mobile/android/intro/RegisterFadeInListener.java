/*
 * Chains a view swap to an animation: when the animation ends, it sets view GONE, makes nextView
 * VISIBLE and fades nextView in from transparent to opaque over 300 ms.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class RegisterFadeInListener implements Animation.AnimationListener {
	final CydelixRegisterActivity activity;
	final View view;
	final View nextView;

	RegisterFadeInListener(final CydelixRegisterActivity activity, final View view, final View nextView) {
		this.activity = activity;
		this.view = view;
		this.nextView = nextView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		// nextView is made visible before its fade starts, because an animation on a GONE view
		// isn't drawn.
		nextView.setVisibility(View.VISIBLE);

		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		nextView.startAnimation(anim);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
