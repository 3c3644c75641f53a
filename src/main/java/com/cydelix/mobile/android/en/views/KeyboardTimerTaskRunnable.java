/*
 * Posted by KeyboardTimerTask, so the accent popup is shown on the handler's thread.
 */
package com.cydelix.mobile.android.en.views;

final class KeyboardTimerTaskRunnable implements Runnable {
    final KeyboardTimerTask timerTask;

    KeyboardTimerTaskRunnable(KeyboardTimerTask task) {
        timerTask = task;
    }

    @Override
    public final void run() {
        timerTask.keyboard.showAccentPopup();
    }
}
