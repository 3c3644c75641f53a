/*
 * Runnable that onAnswer posts for DICTATEFILLIN items to click the info button and open the info
 * popup.
 */
package com.cydelix.mobile.android.en.views;

final class InfoClickTask implements Runnable {
    final TrainerItemView item;

    InfoClickTask(TrainerItemView item) {
        this.item = item;
    }

    public final void run() {
        this.item.infoButton.performClick();
    }
}
