/*
 * Delayed task that sets a memory card tile back to plain beige after markCard's green or red
 * flash.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

import com.cydelix.mobile.android.de.R;

/**
 * Task: Reset background.
 */
final class ResetBackgroundRunnable implements Runnable
{
  final MemoryTrainer trainer;
  final View          target;

  ResetBackgroundRunnable(MemoryTrainer trainer, View target)
  {
    this.trainer = trainer;
    this.target = target;
  }

  @Override
  public final void run()
  {
    target.setBackgroundColor(trainer.getResources().getColor(R.color.cydelix_beige));
  }
}
