/*
 * Starts one recording attempt after the word's sound has played: a new recorder is created, then
 * recording starts under the word's sound id plus ".mp3", e.g. 42.mp3.
 */
package com.cydelix.mobile.android.en.trainer;

final class PlayPromptRunnable implements Runnable {

    final CubeSpeakTrainer trainer;

    PlayPromptRunnable(CubeSpeakTrainer t) {
        trainer = t;
    }

    @Override
    public final void run() {
        trainer.createRecorder();
        final String filename = trainer.currentWord.getSoundId() + ".mp3";
        AudioCompleteCallback callback = new AudioCompleteCallback(this);
        trainer.recorder.startRecording(filename, callback);
    }
}
