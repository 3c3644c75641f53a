package com.cydelix.mobile.android.en.views;

import java.util.TimerTask;

/**
 * Samples the recorder's amplitude on the Timer thread. The view update is posted instead of being
 * applied here.
 */
final class AmplitudeTask extends TimerTask {
    final AudioRecordBar recordBar;

    AmplitudeTask(AudioRecordBar recordBar) {
        super();
        this.recordBar = recordBar;
    }

    public final void run() {
        // Normalize against the largest 16-bit sample value
        float amplitude;
        try {
            amplitude = (float) this.recordBar.recorder.getMaxAmplitude() / 32767.0F;
        } catch (IllegalStateException | NullPointerException e) {
            // Recording was stopped while this tick was running
            return;
        }
        new StringBuilder("amplitude: ").append(amplitude);
        this.recordBar.post(new AmplitudeUpdate(this, amplitude));
    }
}
