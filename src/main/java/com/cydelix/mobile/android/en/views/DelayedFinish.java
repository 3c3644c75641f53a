/*
 * Runnable that scheduleAdvance posts 500 ms later: it plays the item sound when the id is
 * positive, and otherwise calls onCompletion directly so the item still advances.
 */
package com.cydelix.mobile.android.en.views;

final class DelayedFinish implements Runnable {
    final TrainerItemView item;

    DelayedFinish(TrainerItemView item) {
        this.item = item;
    }

    public final void run() {
        if(this.item.item.getSoundId().intValue() > 0) {
            this.item.activity.getTrainerHelper().play(this.item.item.getSoundId().intValue());
        } else {
            this.item.onCompletion(null);
        }

    }
}
