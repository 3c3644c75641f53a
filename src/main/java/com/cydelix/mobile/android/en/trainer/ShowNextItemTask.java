/*
 * Shows the dictation trainer's next item when run, and is posted to delay the automatic advance.
 */
package com.cydelix.mobile.android.en.trainer;

final class ShowNextItemTask implements Runnable {

    final TextDictateTrainer trainer;

    ShowNextItemTask(TextDictateTrainer textDictateTrainer) {
        trainer = textDictateTrainer;
    }

    @Override
    public final void run() {
        trainer.showNextItem();
    }
}
