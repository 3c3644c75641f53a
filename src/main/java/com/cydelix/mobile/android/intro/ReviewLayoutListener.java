package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits until the icon container has a width, then updates the review screen's refresh state
 * once.
 */
final class ReviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ReviewManagerActivity activity;
	final View iconView;

	ReviewLayoutListener(ReviewManagerActivity activity, View iconView) {
		this.activity = activity;
		this.iconView = iconView;
	}

	@Override
	public final void onGlobalLayout() {
		if (iconView.getWidth() > 0) {
			iconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			activity.updateRefreshState();
		}
	}
}
