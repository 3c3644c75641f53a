/*
 * Runs two seconds after a correct tap in the phone matching trainer, turning the solved card from
 * green back to beige and then moving on to the next card.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;

import com.cydelix.mobile.android.de.R;

final class AdvanceRowTask implements Runnable {
	final PhoneMatchingTrainer trainer;

	AdvanceRowTask(final PhoneMatchingTrainer t) {
		trainer = t;
	}

	@Override
	public final void run() {
		// Recolouring must come before showNextRow, which replaces currentRow; reversed, the newly
		// shown card would be tinted instead of the solved one.
		trainer.currentRow.findViewById(R.id.matching_trainer_phone_top_zigzag).getBackground().setColorFilter(trainer.getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
		trainer.currentRow.findViewById(R.id.matching_trainer_phone_bottom_item).setBackgroundColor(trainer.getResources().getColor(R.color.cydelix_beige));
		trainer.showNextRow();
	}
}
