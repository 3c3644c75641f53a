/*
 * Closes the CydelixMobileAndroidActivity it holds when any button of its dialog is pressed; which
 * button was pressed is ignored.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final CydelixMobileAndroidActivity activity;

	FinishOnClickListener(CydelixMobileAndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
