/*
 * Runnable that advance posts 100 ms later to play the item's sound through the activity's trainer
 * helper.
 */
package com.cydelix.mobile.android.en.views;

final class DelayedTrainerScroll implements Runnable {
    final TrainerItemView item;

    DelayedTrainerScroll(TrainerItemView item) {
        this.item = item;
    }

    public final void run() {
        this.item.activity.getTrainerHelper().play(this.item.item.getSoundId().intValue());
    }
}
