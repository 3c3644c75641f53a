/*
 * Runnable that onCompletion posts to click the info button, which opens the item's info-text
 * popup.
 */
package com.cydelix.mobile.android.en.views;

final class DelayedInfoClick implements Runnable {
    final TrainerItemView item;

    DelayedInfoClick(TrainerItemView item) {
        this.item = item;
    }

    public final void run() {
        this.item.infoButton.performClick();
    }
}
