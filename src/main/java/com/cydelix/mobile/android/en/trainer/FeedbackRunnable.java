package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;

/**
 * Runnable for restoring the colors after showing feedback color
 * <p>
 * Resets the colors of the feedback view and, if requested, shows the next item.
 * </p>
 */
final class FeedbackRunnable implements Runnable {
	/**
	 * The view to perform the action on
	 */
	final GroupSortTrainerView owner;
	
	/**
	 * The view to reset the background color of
	 */
	final View view;
	
	/**
	 * The color to set the view's background to
	 */
	final int color;
	
	/**
	 * Whether to proceed with the trainer
	 */
	final boolean advance;
	
	FeedbackRunnable(GroupSortTrainerView owner, View view, int color, boolean advance) {
		this.owner = owner;
		this.view = view;
		this.color = color;
		this.advance = advance;
	}

	@Override
	public final void run() {
		// Set the background of the feedback view
		view.findViewById(R.id.groupsort_trainer_item_body)
				.setBackgroundColor(color);
		// Restores the same two parts that flashFeedback tinted: the body background and the
		// bottom zig-zag filter.
		ImageView itemZigzag = (ImageView) view.findViewById(R.id.groupsort_trainer_item_zigzag_bottom);
		itemZigzag.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		// Only the correct branch of checkAnswer passes true; after a wrong answer the same item
		// stays to be sorted.
		if (advance) {
			owner.showNextItem();
		}
	}
}
