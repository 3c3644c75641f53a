/*
 * On each animator frame, writes the animated value as text into the count view. For example, a
 * frame whose value is 12 shows "12".
 */
package com.cydelix.mobile.android.intro;

import android.animation.ValueAnimator;
import android.widget.TextView;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ReviewManagerActivity

final class ReviewCountAnimListener
    implements ValueAnimator.AnimatorUpdateListener
{

    final ReviewManagerActivity activity;
    final TextView countView;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        // Appending an Object uses its string form, so a null animated value would appear as
        // "null".
        countView.setText((new StringBuilder()).append(valueanimator.getAnimatedValue()).toString());
    }

    ReviewCountAnimListener(ReviewManagerActivity reviewmanageractivity, TextView textview)
    {
        activity = reviewmanageractivity;
        countView = textview;
    }
}
