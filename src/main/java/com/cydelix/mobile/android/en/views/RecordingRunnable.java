package com.cydelix.mobile.android.en.views;

import android.media.MediaRecorder;

/**
 * Started on its own thread right after the recorder starts. The first getMaxAmplitude call after
 * a start returns 0, so it is made here, before AmplitudeTask samples the level.
 */
final class RecordingRunnable implements Runnable {
    final AudioRecordBar recordBar;

    RecordingRunnable(AudioRecordBar recordBar) {
        this.recordBar = recordBar;
    }

    public final void run() {
        MediaRecorder recorder = this.recordBar.recorder;
        if (recorder != null) {
            recorder.getMaxAmplitude();
        }
    }
}
