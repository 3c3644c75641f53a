/*
 * When the reset animation ends, shows the keyboard's error view, then calls afterTextChanged with
 * null to rerun its text handling; start and repeat do nothing.
 */
package com.cydelix.mobile.android.en.views;

import android.view.animation.Animation;

final class KeyboardResetAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final PuzzleHelperKeyboardView keyboard;

    KeyboardResetAnimationListener(PuzzleHelperKeyboardView keyboard1)
    {
        keyboard = keyboard1;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        keyboard.showErrorView();
        keyboard.afterTextChanged(null);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
