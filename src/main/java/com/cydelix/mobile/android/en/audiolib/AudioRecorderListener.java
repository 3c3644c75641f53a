package com.cydelix.mobile.android.en.audiolib;

/**
 * Receives the microphone level while an AudioRecorder runs, from 0 (silence) upwards; 1 is loud.
 * A trainer takes it through setLevel, the settings meter through onRmsLevel, so each implements
 * the one it needs.
 */
public interface AudioRecorderListener {
    default void setLevel(float level) {
    }

    default void onRmsLevel(float rms) {
    }
}
