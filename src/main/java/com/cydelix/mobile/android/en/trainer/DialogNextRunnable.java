/*
 * Posted after a dialog line is answered, so the trainer shows its next item once the short delay
 * has passed.
 */
package com.cydelix.mobile.android.en.trainer;

final class DialogNextRunnable implements Runnable {
	final DialogTrainerView trainer;
	
    DialogNextRunnable(DialogTrainerView v) {
        trainer = v;
    }

    public final void run() {
        trainer.showNextItem();
    }
}
