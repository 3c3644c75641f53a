/*
 * Restores a solved target row to beige after its green highlight: the row's top zigzag through a
 * multiply filter, its content, and the top background of the following row, which is colored
 * together with it. The given position must have a following child in the first table; the view
 * then redraws and re-lays out.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.PorterDuff;
import android.view.View;

import com.cydelix.mobile.android.de.R;

final class ResetCorrectColorTask implements Runnable {

    final SortListPhoneTrainer trainer;
    final View view;
    final int position;

    ResetCorrectColorTask(SortListPhoneTrainer sortListTrainer, View itemView, int i) {
        trainer = sortListTrainer;
        view = itemView;
        position = i;
    }

    @Override
    public final void run() {
        int color = trainer.getResources().getColor(R.color.cydelix_beige);
        view.findViewById(R.id.sortlist_trainer_phone_item_zigzag_top).getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        view.findViewById(R.id.sortlist_trainer_phone_item_content).setBackgroundColor(color);
        trainer.tableOne.getChildAt(1 + position).findViewById(R.id.sortlist_trainer_phone_item_zigzag_top_bg).setBackgroundColor(color);
        trainer.invalidate();
        trainer.requestLayout();
    }
}
