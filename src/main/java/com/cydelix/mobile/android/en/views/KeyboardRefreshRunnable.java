/*
 * Runnable that makes the keyboard dismiss its key preview when run.
 */
package com.cydelix.mobile.android.en.views;

final class KeyboardRefreshRunnable implements Runnable {
    final PuzzleHelperKeyboardView keyboard;

    KeyboardRefreshRunnable(PuzzleHelperKeyboardView keyboard1) {
        keyboard = keyboard1;
    }

    @Override
    public final void run() {
        keyboard.dismissPreview();
    }
}
