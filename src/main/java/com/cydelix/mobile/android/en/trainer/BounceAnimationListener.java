package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Listener class to play a "bounce" on the view when the animation ends
 * <p>
 * On animation end the view is squashed to half its height and scaled back once.
 * </p>
 */
final class BounceAnimationListener implements Animation.AnimationListener {
	/**
	 * The activity the animated view belongs to
	 */
	final LessonEndPageActivity activity;
	
	/**
	 * The view to bounce
	 */
	final View view;
	
	/**
	 * Initialize with the containing activity and the view to bounce
	 */
	BounceAnimationListener(LessonEndPageActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Keeps the width and halves the height around a pivot at x 0 and y at the background's
		// intrinsic height in pixels. The view needs a background.
		Animation bounceDown
				= new ScaleAnimation(1, 1, 1, 0.5f, 0, view.getBackground().getIntrinsicHeight());
		bounceDown.setDuration(50);
		bounceDown.setInterpolator(new AccelerateDecelerateInterpolator());
		// REVERSE with one repeat plays the squash down and then back up: two 50 ms runs, 100 ms
		// in total.
		bounceDown.setRepeatMode(Animation.REVERSE);
		bounceDown.setRepeatCount(1);
		view.startAnimation(bounceDown);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}
}
