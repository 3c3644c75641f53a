/*
 * Scrolls the dialog so the newest line comes into view, acting only when the trainer has flagged
 * a line as waiting, and falls back to a full scroll when the container is empty.
 */
package com.cydelix.mobile.android.en.trainer;

final class DialogScrollRunnable implements Runnable {
	final DialogTrainerView trainer;
	
    DialogScrollRunnable(DialogTrainerView v) { 
    	trainer = v; 
    }

    public final void run() {
        // Only the first run after a line is added does anything; later layouts find waiting
        // false.
        if (trainer.waiting) {
            trainer.waiting = false;
            if (trainer.itemContainer.getChildCount()>0) {
                // scroll so the newest child sits a fifth below the top of the scroll view
                int coords[] = new int[2];
            	trainer.itemContainer.getChildAt(trainer.itemContainer.getChildCount()-1)
            		.getLocationInWindow(coords);
            	int arr[] = new int[2];
            	trainer.scrollView.getLocationInWindow(arr);
            	int i = trainer.scrollView.getHeight()/5;
            	// Example: the newest child at window y 900, the scroll view at y 100 and a height
            	// of 1000 give i = 200, so the view scrolls by 600 and the child's top ends 200 px
            	// below the view's top.
            	trainer.scrollView.smoothScrollBy(0, coords[1] - arr[1] - i);
            } else {
            	trainer.scrollView.fullScroll(130);
            }
        }
    }
}
