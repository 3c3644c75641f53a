/*
 * MatchingTrainer.onDropped posts this two seconds after a wrong drop, and it turns the dragged
 * option's red background and zigzag back to the beige it was built with.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.view.View;

import com.cydelix.mobile.android.de.R;

final class ResetOptionTask implements Runnable {
	final MatchingTrainer trainer;
	final View row;

	ResetOptionTask(final MatchingTrainer t, final View r) {
		trainer = t;
		row = r;
	}

	@Override
	public final void run() {
		// Here row holds the dropped option view, so both children are looked up inside that
		// option.
		row.findViewById(R.id.matching_trainer_option).setBackgroundColor(trainer.getResources().getColor(R.color.cydelix_beige));
		row.findViewById(R.id.matching_trainer_option_zigzag).getBackground().setColorFilter(trainer.getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
	}
}
