package com.cydelix.mobile.android.en.trainer;

/**
 * Posted by onAnswer 500 ms after the score is recorded.
 */
final class CubeNextStep implements Runnable {
	final CubeTrainerView trainer;
	
    CubeNextStep(CubeTrainerView cubeTrainerView) {
		trainer = cubeTrainerView;
	}

	@Override
    public final void run() {
        // with a sound the trainer advances once playback completes
        if (trainer.repeatCount > 0) {
            trainer.getAudioController().play(trainer.repeatCount);
        } else {
            trainer.advance();
        }
    }
}
