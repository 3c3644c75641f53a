/*
 * Swaps two views when the animation it listens to ends. The hidden view becomes GONE, so it no
 * longer takes space in the layout. The shown view becomes visible and fades from fully
 * transparent to opaque over 300 ms. Start and repeat events do nothing.
 */
package com.cydelix.mobile.android.intro;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FadeSwapAnimationListener
    implements Animation.AnimationListener
{
    FadeSwapAnimationListener(CydelixLoginActivity activity, View hideView, View showView)
    {
        this.activity = activity;
        this.hideView = hideView;
        this.showView = showView;
    }

    public final void onAnimationStart(Animation animation)
    {
    	//empty
    }

    public final void onAnimationEnd(Animation animation)
    {
        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
        Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(300L);
        showView.startAnimation(fadeIn);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    	//empty
    }

    final CydelixLoginActivity activity;
    final View hideView;
    final View showView;

}
