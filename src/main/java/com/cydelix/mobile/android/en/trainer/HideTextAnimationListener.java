/*
 * Hides the memory trainer's bottom text when an animation ends; start and repeat events do
 * nothing.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener: animation ends, hide bottom text.
 */
final class HideTextAnimationListener implements Animation.AnimationListener
{
  final MemoryTrainer trainer;

  HideTextAnimationListener(MemoryTrainer trainer)
  {
    this.trainer = trainer;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The hide animation keeps no end state, so without this the text would pop back fully visible
    // once it finishes.
    trainer.bottomText.setVisibility(View.INVISIBLE);
  }
}
