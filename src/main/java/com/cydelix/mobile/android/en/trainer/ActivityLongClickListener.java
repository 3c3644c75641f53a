/*
 * Turns a long press on a view into a call to the trainer activity's prepareSession.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

/**
 * Long click listener: prepares the trainer session.
 */
final class ActivityLongClickListener implements View.OnLongClickListener
{
  final CydelixTrainerActivitySuper activity;

  ActivityLongClickListener(CydelixTrainerActivitySuper activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View contentView)
  {
    activity.prepareSession();
    // Returning true marks the long press as handled, so no ordinary click fires after it.
    return true;
  }
}
