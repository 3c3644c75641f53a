/*
 * MatchingTrainer.onDropped posts this two seconds after a correct drop, and it turns the drop
 * zone's green highlight back to beige.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.view.View;

import com.cydelix.mobile.android.de.R;

final class ResetDropZoneTask implements Runnable {
	final MatchingTrainer trainer;
	final View row;

	ResetDropZoneTask(final MatchingTrainer t, final View r) {
		trainer = t;
		row = r;
	}

	@Override
	public final void run() {
		row.setBackgroundColor(trainer.getResources().getColor(R.color.cydelix_beige));
		// The zigzag is a sibling of the drop zone, so it is looked up through the parent rather
		// than inside the drop zone.
		final View zigzag = ((View) row.getParent()).findViewById(R.id.matching_trainer_bottom_zigzag);
		zigzag.getBackground().setColorFilter(trainer.getResources().getColor(R.color.cydelix_beige), PorterDuff.Mode.MULTIPLY);
	}
}
