package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cydelix.mobile.android.de.R;

/**
 * Once the download button is laid out, gives the progress text the button's full width, so the
 * text stays in place while the progress bar around it grows.
 */
final class DownloadButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ReviewManagerActivity activity;
	final View downloadButton;

	DownloadButtonLayoutListener(ReviewManagerActivity activity, View downloadButton) {
		this.activity = activity;
		this.downloadButton = downloadButton;
	}

	@Override
	public final void onGlobalLayout() {
		if (downloadButton.getWidth() > 0 && activity.getView() != null) {
			downloadButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			View progressText = activity.getView().findViewById(R.id.progressText);
			progressText.getLayoutParams().width = downloadButton.getWidth();
			progressText.requestLayout();
		}
	}
}
