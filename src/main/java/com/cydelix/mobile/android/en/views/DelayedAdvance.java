/*
 * Runnable that finishes a trainer item as correct; TrainerItemView posts it 4000 ms after showing
 * a type-3 item.
 */
package com.cydelix.mobile.android.en.views;

final class DelayedAdvance implements Runnable {
    final TrainerItemView item;

    DelayedAdvance(TrainerItemView item) {
        this.item = item;
    }

    public final void run() {
        this.item.finish(true);
    }
}
