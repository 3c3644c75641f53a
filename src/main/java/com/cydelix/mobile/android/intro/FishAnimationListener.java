package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the support screen's fish view when its swim animation ends, and ignores the start and
 * repeat events.
 */
final class FishAnimationListener implements Animation.AnimationListener {

	private SupportSubjectFragment fragment;
	private View fishView;

	FishAnimationListener(SupportSubjectFragment fragment, View fishView) {
		this.fragment = fragment;
		this.fishView = fishView;
	};

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) {
		// A TranslateAnimation without fill-after leaves the view at its original place once it
		// ends, so without GONE the fish would snap back into view.
		this.fishView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }
}
