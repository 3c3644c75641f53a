/*
 * Turns a choice row that flashed red after a wrong tap back to beige, tinting both zigzags
 * through a multiply filter and setting its content background, then redraws the trainer. Unlike
 * the correct-answer reset, no neighbouring row is touched.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.view.View;

import com.cydelix.mobile.android.de.R;

final class ResetWrongColorTask implements Runnable {

    final SortListPhoneTrainer trainer;
    final View view;

    ResetWrongColorTask(SortListPhoneTrainer sortListTrainer, View itemView) {
        trainer = sortListTrainer;
        view = itemView;
    }

    @Override
    public final void run() {
        int color = trainer.getResources().getColor(R.color.cydelix_beige);
        view.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        view.findViewById(R.id.sortlist_trainer_phone_item_zigzag_bottom).getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        view.findViewById(R.id.sortlist_trainer_phone_item_content).setBackgroundColor(color);
        trainer.invalidate();
        trainer.requestLayout();
    }
}
