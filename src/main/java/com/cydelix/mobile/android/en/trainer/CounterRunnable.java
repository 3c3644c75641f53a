package com.cydelix.mobile.android.en.trainer;

import android.os.Handler;
import android.widget.TextView;

/**
 * Runnable for a counter in a scrolling number
 * <p>
 * Counts the number shown in a text view up by one every 10 ms until it reaches the target.
 * </p>
 */
final class CounterRunnable implements Runnable {
	/**
	 * Lesson end activity the counter belongs to
	 */
	final LessonEndPageActivity owner;

	/**
	 * Text view that contains the value to increment
	 */
	final TextView textView;

	/**
	 * The target value to count to
	 */
	final int target;

	/**
	 * Handler to post the next step
	 */
	final Handler handler;

	CounterRunnable(LessonEndPageActivity owner, TextView textView, int target, Handler handler) {
		this.owner = owner;
		this.textView = textView;
		this.target = target;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Increment the integer in the text view by 1 and set the new value
		int score = Integer.parseInt(textView.getText().toString());
		textView.setText(Integer.toString(++score));

		// Re-run this runnable until the score hits the target
		if (score < target) {
			handler.postDelayed(this, 10);
		}
	}
}
