/*
 * Makes the memory trainer's bottom text visible when an animation starts, undoing the INVISIBLE
 * set by HideTextAnimationListener; repeat and end events do nothing.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener: animation begins, show bottom text.
 */
final class ShowTextAnimationListener implements Animation.AnimationListener
{
  final MemoryTrainer trainer;

  ShowTextAnimationListener(MemoryTrainer trainer)
  {
    this.trainer = trainer;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
    // Doing this at the start rather than the end lets the fade-in be seen.
    trainer.bottomText.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
  }
}
