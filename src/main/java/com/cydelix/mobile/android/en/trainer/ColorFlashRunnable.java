/*
 * Ends a feedback flash. flashFeedback posts it 2000 ms after tinting a view, and it then sets
 * that view's background and bottom zigzag back to endColor and redraws the trainer.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydelix.mobile.android.de.R;

final class ColorFlashRunnable
	implements Runnable
{
	
	final GroupSortTrainer owner;
	final View view;
	final int _endColor;
	ColorFlashRunnable(GroupSortTrainer myOwner, View myView, int myEndColor)
	{
		owner = myOwner;
		view = myView;
		_endColor = myEndColor;
	}
	
	public void run()
	{
		view.findViewById(R.id.groupsort_trainer_phone_main_bg).setBackgroundColor(_endColor);
		View zigZagBottom = view.findViewById(R.id.groupsort_trainer_phone_zigzag_bottom);
		Drawable zigZagBackground = zigZagBottom.getBackground();
		// MULTIPLY tints the zigzag in the same way flashFeedback applied the flash color.
		zigZagBackground.setColorFilter(_endColor, PorterDuff.Mode.MULTIPLY);
		owner.invalidate();
		owner.requestLayout();
	}
}
