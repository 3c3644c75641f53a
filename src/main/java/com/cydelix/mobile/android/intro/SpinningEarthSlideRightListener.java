/*
 * Mirrors the slide-left chain: when a first animation ends, the hidden view leaves the layout and
 * the sliding view slides in from the right. A companion listener makes the sliding view visible
 * as that slide begins.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SpinningEarthSlideRightListener implements Animation.AnimationListener {

	final SpinningEarthView spinningEarthView;
    final View hiddenView;
    final int slideDistance;
    final View slidingView;

    SpinningEarthSlideRightListener(
            SpinningEarthView spinningEarthView, View hiddenView,
            int slideDistance, View slidingView) {
        this.spinningEarthView = spinningEarthView;
        this.hiddenView = hiddenView;
        this.slideDistance = slideDistance;
        this.slidingView = slidingView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // GONE rather than INVISIBLE, so the hidden view gives up its layout space before the
        // other view slides in.
        this.hiddenView.setVisibility(View.GONE);

        // A positive fromX starts the view slideDistance pixels right of its place; with 200 it
        // moves from 200 to 0 over 300 ms.
        final Animation slideInAnimation = new TranslateAnimation(
                this.slideDistance, 0, 0, 0);
        slideInAnimation.setDuration(300);
        slideInAnimation
                .setAnimationListener(new SpinningEarthSlideRightStartListener(
                        this));

        this.slidingView.startAnimation(slideInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }    
    
}
