/*
 * Tints a drawable red with a MULTIPLY color filter while an attached animation runs, and clears
 * the filter when the animation ends. The color is looked up through the button's resources, but
 * the filter goes on the drawable passed in. Repeats change nothing, so the tint stays on across
 * repeats.
 */
package com.cydelix.mobile.android.en.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.cydelix.mobile.android.de.R;

final class ButtonColorFlashListener implements Animation.AnimationListener {
    final ButtonView button;
    final Drawable drawable;

    ButtonColorFlashListener(ButtonView button, Drawable original) {
        this.button = button;
        this.drawable = original;
    }

    public final void onAnimationStart(Animation animation) {
        this.drawable.setColorFilter(this.button.getResources().getColor(R.color.cydelix_red), PorterDuff.Mode.MULTIPLY);
    }

    public final void onAnimationEnd(Animation animation) {
        this.drawable.clearColorFilter();
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
