package com.cydelix.mobile.android.en.trainer;

import android.view.View;

/**
 * A review session (resumed) is tracked as aborted; finish is always called.
 */
final class BackButtonListener implements View.OnClickListener {

	final CydelixTrainerActivitySuper activity;

	BackButtonListener(CydelixTrainerActivitySuper btas) {
		activity = btas;
	}

	@Override
	public final void onClick(View v) {
		if (activity.resumed) {
			CydelixTrainerActivitySuper.trackAbort(activity);
		}
		activity.finish();
	}

}
