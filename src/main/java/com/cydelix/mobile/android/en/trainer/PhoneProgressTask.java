/*
 * Plays the matched item's sound; PhoneMatchingTrainer posts it 500 ms after a correct tap.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;

final class PhoneProgressTask implements Runnable {
	final PhoneMatchingTrainer trainer;
	final TrainerItem answer;

	PhoneProgressTask(final PhoneMatchingTrainer t, final TrainerItem a) {
		trainer = t;
		answer = a;
	}

	@Override
	public final void run() {
	    // getSoundId returns a boxed value here, unboxed for the audio controller.
	    trainer.getAudioController().play(answer.getSoundId().intValue());
	}
}
