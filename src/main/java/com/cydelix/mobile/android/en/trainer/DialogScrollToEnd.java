/*
 * Posted when the dialog finishes, so the scroll view ends at the bottom, where the added padding
 * sits.
 */
package com.cydelix.mobile.android.en.trainer;

final class DialogScrollToEnd implements Runnable {
	final DialogTrainerView trainer;
	
    DialogScrollToEnd(DialogTrainerView v) {
    	trainer = v;
    }

    public final void run() {
        trainer.scrollView.fullScroll(130);
    }
}
