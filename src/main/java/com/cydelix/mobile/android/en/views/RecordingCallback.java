/*
 * Callback that TrainerItemView implements and registers on its AudioRecordBar, covering finish,
 * skip and retry.
 */
package com.cydelix.mobile.android.en.views;

public interface RecordingCallback {
    void onFinished();
    void onSkip();
    void onRetry();
}
