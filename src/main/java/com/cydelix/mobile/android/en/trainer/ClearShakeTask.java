/*
 * Clears the color filter on the shake bubble background, which removes the green tint that a
 * correct answer applied one second earlier.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.de.R;

final class ClearShakeTask implements Runnable {

	final WordOrderTrainerView view;

	ClearShakeTask(WordOrderTrainerView wordOrderView) {
		view = wordOrderView;
	}

	@Override
	public final void run() {
		view.findViewById(R.id.image_bubble_shake).getBackground().clearColorFilter();
	}

}
