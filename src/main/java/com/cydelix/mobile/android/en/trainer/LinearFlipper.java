/*
 * ViewFlipper that slides pages horizontally. showNext builds matching 500 ms accelerating slides
 * and listens only to the incoming one. When that slide starts, the callback's onFinished runs;
 * when it ends, a FlipRunnable is posted, onRestarted runs and the current view's class name goes
 * to ErrorReporter. setCallback must be called before the first flip, since both handlers
 * dereference the callback. removePreviousView drops child 0 instantly.
 */
package com.cydelix.mobile.android.en.trainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.reporting.analytics.ErrorReporter;

public class LinearFlipper extends ViewFlipper implements
		Animation.AnimationListener {

	public LinearFlipper(Context context) {
		super(context);
	}

	public LinearFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void showNext() {
		// Offsets are fractions of the parent's width: the new page starts 1.2 widths to the
		// right, wholly off-screen, and the old page leaves to −1.2.
		TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		in.setDuration(500);
		in.setInterpolator(new AccelerateInterpolator());
		// Only the incoming slide has a listener, so each flip fires one start and one end.
		in.setAnimationListener(this);
		setInAnimation(in);
		TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1.2f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		out.setDuration(500);
		out.setInterpolator(new AccelerateInterpolator());
		setOutAnimation(out);

		super.showNext();		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.callback.onFinished();
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// FlipRunnable is posted to run on a later pass of the UI thread rather than inside the
		// animation callback.
		this.post(new FlipRunnable(this));
		this.callback.onRestarted();
		ErrorReporter.setValue("CurrentView", getCurrentView().getClass().getSimpleName());
		getCurrentView().getClass().getSimpleName();
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}

	private TrainerCallback callback;
	public final void setCallback(final TrainerCallback callback) {
		this.callback = callback;
	}

	// drops the outgoing page without animating and shows the remaining one
	static void removePreviousView(LinearFlipper flipper) {
		// Without clearing the animations, the removal and the child switch would animate. After
		// index 0 is removed, the remaining page moves to index 0.
		flipper.setInAnimation(null);
		flipper.setOutAnimation(null);
		flipper.removeViewAt(0);
		flipper.setDisplayedChild(0);
	}
}
