/*
 * Looks up the activity's overlay popup and shows the speech recognition hint in a bubble anchored
 * to the trainer's mic button; prepareLayout posts it 300 ms later, only when BubbleHints allows
 * the hint.
 */
package com.cydelix.mobile.android.en.trainer;

import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.views.InfoTextPopup;

final class MicHintRunnable implements Runnable {

    final CubeSpeakTrainer trainer;

    MicHintRunnable(CubeSpeakTrainer t) {
        trainer = t;
    }

    @Override
    public final void run() {
        ((InfoTextPopup) trainer.activity.findViewById(R.id.trainer_overlay))
                .showNoseBubble(R.string.speech_recognition_hint_text,
                        (ImageView) trainer.findViewById(R.id.cubespeak_trainer_mic_button));
    }
}
