/*
 * Callback interface that pairs a start notification with a stop notification.
 */
package com.cydelix.mobile.android.en.views;

public interface PlaybackListener {
    void onStart();
    void onStop();
}
