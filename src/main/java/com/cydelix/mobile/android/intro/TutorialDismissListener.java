/*
 * Starts the given tutorial with the flag false when the user declines the tutorial dialog;
 * TutorialAcceptListener is the same apart from passing true.
 */
package com.cydelix.mobile.android.intro;

import android.content.DialogInterface;

import com.cydelix.mobile.android.en.daomodel.Tutorial;

final class TutorialDismissListener implements DialogInterface.OnClickListener {

	private CydelixScrollingHomeScreenActivity activity;
	private Tutorial tutorial;

	TutorialDismissListener(CydelixScrollingHomeScreenActivity activity, Tutorial tutorial) {
		this.activity = activity;
		this.tutorial = tutorial;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The activity and tutorial are fixed when the dialog is built, so the button always acts
		// on that one tutorial.
		activity.startTutorial(tutorial ,false);
	}
}
