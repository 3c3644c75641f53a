/*
 * Watches layout passes of the header's course description. Once the text has a layout, it checks
 * whether the last line was cut off with an ellipsis and records that in the adapter's canExpand
 * flag, hiding the more button when the whole text fits.
 */
package com.cydelix.mobile.android.intro;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

final class EllipsisLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final TutorialListAdapter adapter;
    final ViewHolder holder;

    EllipsisLayoutListener(TutorialListAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onGlobalLayout() {
        Layout layout = holder.description.getLayout();
        // getLayout is null until the TextView has been laid out; the listener is not removed
        // here, so a later pass repeats the check.
        if (layout != null) {
            int i = layout.getLineCount();
            if (i > 0) {
                // the description can only be expanded if its last line is ellipsized
                if (layout.getEllipsisCount(i - 1) > 0) {
                    adapter.canExpand = true;
                } else {
                    adapter.canExpand = false;
                    holder.moreButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
