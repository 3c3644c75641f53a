/*
 * After each clip, while playing, moves to the next clip, updates the progress bar and plays that
 * clip; past the last clip it stops the play button and greys forward. Progress advances on every
 * run while playing.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.views.AudioState;

final class ComprehensionAdvanceRunnable implements Runnable {
	private final ComprehensionTrainer owner;

	ComprehensionAdvanceRunnable(ComprehensionTrainer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.playing) {
			++owner.currentIndex;
			owner.seekBar.setProgress(owner.currentIndex);
			if (owner.currentIndex >= 0 && owner.currentIndex < owner.items.size()) {
				owner.playCurrent();
			} else {
				owner.playButton.setState(AudioState.STOPPED);
				owner.forwardButton.setColorFilter(owner.getResources().getColor(R.color.cydelix_grey25));
			}
			owner.activity.advanceProgress();
		}
	}
}
