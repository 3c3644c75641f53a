/*
 * Runnable that calls inflateKeyboard on the keyboard it holds when run.
 */
package com.cydelix.mobile.android.en.views;

final class KeyboardUpdateRunnable implements Runnable
{
    final PuzzleHelperKeyboardView keyboard;

    KeyboardUpdateRunnable(PuzzleHelperKeyboardView keyboard1)
    {
        keyboard = keyboard1;
    }

    @Override
    public final void run()
    {
        keyboard.inflateKeyboard();
    }
}
