/*
 * Set by prepareLayout as the overlay popup's dismiss listener; when refresh is called it reports
 * the mic hint dismissal to BubbleHints for the trainer's activity.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.en.model.BubbleHints;
import com.cydelix.mobile.android.en.views.Refreshable;

final class OverlayDismissListener implements Refreshable {

    final CubeSpeakTrainer trainer;

    OverlayDismissListener(CubeSpeakTrainer parent) {
        trainer = parent;
    }

    @Override
    public final void refresh() {
        BubbleHints.dismissCubeSpeakMic(trainer.activity);
    }
}
