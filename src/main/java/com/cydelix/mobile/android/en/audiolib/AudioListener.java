package com.cydelix.mobile.android.en.audiolib;

/**
 * Called when the recording started with a reference sound has ended.
 */
public interface AudioListener {
    void onComplete();
}
