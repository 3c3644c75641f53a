package com.cydelix.mobile.android.en.audiolib;

/**
 * Called when a recording has ended and its score can be read from the AudioRecorder.
 */
public interface RecordingCallback {
    void onRecordingFinished();
}
