/*
 * Media-player completion callback that moves the sentence-gap trainer to its next item once the
 * phrase sound has finished.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;

final class SentenceGapCompletionListener implements MediaPlayer.OnCompletionListener {

	final SentenceGapTrainer trainer;

	SentenceGapCompletionListener(SentenceGapTrainer trainer) {
		this.trainer = trainer;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		trainer.showNextItem();
	}

}
