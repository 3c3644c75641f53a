/*
 * Dismiss listener installed while the speaking hint is shown; on dismissal it calls
 * dismissDialogSpeakMic for the activity and starts the dialog by showing its first line.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.en.model.BubbleHints;
import com.cydelix.mobile.android.en.views.Refreshable;

final class DialogSpeakCallback implements Refreshable {
	final DialogTrainerView trainer;
	
	DialogSpeakCallback(DialogTrainerView dialogTrainerView) {
		trainer = dialogTrainerView;
	}

	@Override
	public final void refresh() {
		BubbleHints.dismissDialogSpeakMic(trainer.activity);
		trainer.showNextItem();
	}
}
