/*
 * Posted two seconds after a correct answer: clears the green filter from the speech bubble
 * background, then shows the next word, or ends the drill when none remain.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.de.R;

final class CubeSpeakAdvanceRunnable implements Runnable {

    final CubeSpeakTrainer trainer;

    CubeSpeakAdvanceRunnable(CubeSpeakTrainer t) {
        trainer=t;
    }

    @Override
    public final void run() {
        trainer.findViewById(R.id.image_bubble_shake)
                .getBackground()
                .clearColorFilter();

        trainer.showNextWord();
    }
}
