/*
 * Tints the zigzag edge of a phone matching trainer's view with beige and fills the option area
 * behind it in beige; rootView must contain both ids.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydelix.mobile.android.de.R;

/**
 * Task: tint background dropzone and zigzag in beige.
 */
final class ZigzagTintTask implements Runnable
{
  final PhoneMatchingTrainer activity;
  final View                 rootView;

  ZigzagTintTask(PhoneMatchingTrainer activity, View rootView)
  {
    this.activity = activity;
    this.rootView = rootView;
  }

  @Override
  public final void run()
  {
    final View zigzagView = rootView.findViewById(R.id.matching_trainer_phone_option_zigzag);
    // mutate keeps the colour filter off other views that share the same background drawable.
    final Drawable innerBackground = zigzagView.getBackground().mutate();
    // MULTIPLY blends beige into the drawable's own colours rather than replacing them.
    innerBackground.setColorFilter(activity.getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
    zigzagView.setBackgroundDrawable(innerBackground);
    rootView.findViewById(R.id.matching_trainer_phone_option).setBackgroundColor(
        activity.getResources().getColor(R.color.cydelix_beige));
  }
}
