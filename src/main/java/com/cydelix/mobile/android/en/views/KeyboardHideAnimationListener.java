/*
 * When a hide animation ends, sets the keyboard's parent to GONE, so the whole container leaves
 * the layout; start and repeat do nothing.
 */
package com.cydelix.mobile.android.en.views;

import android.view.View;
import android.view.animation.Animation;

final class KeyboardHideAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final PuzzleHelperKeyboardView keyboard;

    KeyboardHideAnimationListener(PuzzleHelperKeyboardView keyboard1)
    {
        keyboard = keyboard1;
    }

    /**
     * The cast assumes the keyboard's parent is a View.
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        ((View)keyboard.getParent()).setVisibility(View.GONE);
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
