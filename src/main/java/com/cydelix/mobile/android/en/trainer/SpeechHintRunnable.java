/*
 * Posted 300 ms into the layout of a speaking dialog, it shows the speech-recognition hint bubble
 * anchored at the microphone button; dismissing that popup later triggers DialogSpeakCallback,
 * which starts the dialog.
 */
package com.cydelix.mobile.android.en.trainer;

import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.views.InfoTextPopup;

final class SpeechHintRunnable implements Runnable {
	final DialogTrainerView trainer;
	final InfoTextPopup popup;
	
	SpeechHintRunnable(DialogTrainerView dialogTrainerView, InfoTextPopup infoTextPopup) {
		trainer = dialogTrainerView;
		popup = infoTextPopup;
	}

	@Override
	public final void run() {
		popup.showNoseBubble(R.string.speech_recognition_hint_text, 
				(ImageView) trainer.activity.findViewById(R.id.dialog_speak_trainer_mic));
	}
}
