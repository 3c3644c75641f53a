package com.cydelix.mobile.android.en.trainer;

import android.view.View;

/**
 * onFinished is called only while the activity is resumed; finish is always called.
 */
final class BackButtonListener implements View.OnClickListener {

	final CydelixTrainerActivitySuper activity;

	BackButtonListener(CydelixTrainerActivitySuper btas) {
		activity = btas;
	}

	@Override
	public final void onClick(View v) {
		if (activity.resumed) {
			activity.onFinished();
		}
		activity.finish();
	}

}
