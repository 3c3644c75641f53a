package com.cydelix.mobile.android.en.views;

import java.util.TimerTask;

/**
 * Runs on the Timer thread 60 s after a recording starts and stops it on the record bar's thread.
 */
final class RecordingTimeoutTask extends TimerTask {
    final AudioRecordBar recordBar;

    RecordingTimeoutTask(AudioRecordBar recordBar) {
        super();
        this.recordBar = recordBar;
    }

    public final void run() {
        this.recordBar.post(new Runnable() {
            public void run() {
                recordBar.cancelRecording();
            }
        });
    }
}
