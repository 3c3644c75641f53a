/*
 * Removes the colour filter that RecordingListener.wrong puts on the speech bubble background;
 * that method posts this runnable two seconds after a failed attempt.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.de.R;

final class ClearBubbleFilterRunnable implements Runnable {

    final CubeSpeakTrainer trainer;

    ClearBubbleFilterRunnable(CubeSpeakTrainer parent) {
        trainer = parent;
    }

    @Override
    public final void run() {
        trainer.findViewById(R.id.image_bubble_shake).getBackground().clearColorFilter();
    }
}
