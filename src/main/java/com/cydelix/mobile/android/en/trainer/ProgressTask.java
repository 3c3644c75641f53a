/*
 * Plays the value kept in score through the trainer's audio controller; onDropped fills score from
 * the matched item's sound id.
 */
package com.cydelix.mobile.android.en.trainer;

final class ProgressTask implements Runnable {
	final MatchingTrainer trainer;
	final int score;

	ProgressTask(final MatchingTrainer t, final int s) {
		trainer = t;
		score = s;
	}

	@Override
	public final void run() {
	    trainer.getAudioController().play(score);
	}
}
