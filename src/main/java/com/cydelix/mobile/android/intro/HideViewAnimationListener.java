/*
 * Sets the given view GONE when its animation ends, so after an exit animation the view drops out
 * of the layout instead of only staying drawn as invisible. Start and repeat events are ignored.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
	final CydelixLoginActivity activity;
	final View view;

	HideViewAnimationListener(final CydelixLoginActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
