/*
 * Resets a wrongly dropped item's red tint to beige after a delay; it calls tintItem directly
 * because the dragged item is not a left-column row.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

import com.cydelix.mobile.android.de.R;

final class SortListResetDropTask implements Runnable {

    final SortListTrainer trainer;
    final View view;
    
    SortListResetDropTask(SortListTrainer trainer, View view) {
        this.trainer = trainer;
        this.view = view;
    }
    
    @Override
    public final void run() {
        // Only the item's own content and zigzags are recoloured; no neighbouring row is
        // repainted.
        SortListTrainer.tintItem(view, trainer.getResources().getColor(R.color.cydelix_beige));
    }
    
}
