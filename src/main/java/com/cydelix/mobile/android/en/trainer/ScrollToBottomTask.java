/*
 * Scrolls the dictation trainer's scroll view fully down, and is posted after each item is added.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

final class ScrollToBottomTask implements Runnable {

    final TextDictateTrainer trainer;

    ScrollToBottomTask(TextDictateTrainer textDictateTrainer) {
        trainer = textDictateTrainer;
    }

    @Override
    public final void run() {
        trainer.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
