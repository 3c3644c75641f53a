/*
 * Resets the writing text box. It is posted two seconds after the writing view attaches to the
 * window.
 */
package com.cydelix.mobile.android.en.trainer;

final class ShowKeyboardTask implements Runnable {

	final WritingTrainerView view;

	ShowKeyboardTask(WritingTrainerView writingView) {
		view = writingView;
	}

	@Override
	public final void run() {
		view.textBox.reset();
	}

}
