package com.cydelix.mobile.android.en.views;

import android.graphics.Point;

/**
 * Holds the touch point so selectClosestLetter can be run later with it.
 */
final class KeyboardPointRunnable
    implements Runnable
{
    final PuzzleHelperKeyboardView keyboard;

    final Point point;

    KeyboardPointRunnable(PuzzleHelperKeyboardView keyboard1, Point point1)
    {
        keyboard = keyboard1;
        point = point1;
    }

    @Override
    public final void run()
    {
        keyboard.selectClosestLetter(point);
    }
}
