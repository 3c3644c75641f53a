package com.cydelix.mobile.android.en.views;

import android.os.Handler;

import java.util.TimerTask;

/**
 * TimerTask runs on the timer's thread. It posts to the handler so showAccentPopup runs on the handler's
 * thread.
 */
final class KeyboardTimerTask extends TimerTask {
    final PuzzleHelperKeyboardView keyboard;

    final Handler handler;

    KeyboardTimerTask(PuzzleHelperKeyboardView keyboard1, Handler handler1) {
        super();
        keyboard = keyboard1;
        handler = handler1;
    }

    @Override
    public final void run() {
        handler.post(new KeyboardTimerTaskRunnable(this));
    }
}
