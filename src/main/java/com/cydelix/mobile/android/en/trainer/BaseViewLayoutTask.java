/*
 * Posted from onSizeChanged. It lets the view prepare its layout first, then requests a new layout
 * pass.
 */
package com.cydelix.mobile.android.en.trainer;

final class BaseViewLayoutTask implements Runnable {

	final TrainerBaseView view;

	BaseViewLayoutTask(TrainerBaseView baseView) {
		view = baseView;
	}

	@Override
	public final void run() {
		view.prepareLayout();
		view.requestLayout();
	}

}
