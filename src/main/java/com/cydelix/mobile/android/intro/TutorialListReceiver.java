/*
 * Registered by TutorialListFragment for "packageDownloadFinished" broadcasts while it is resumed;
 * each broadcast recomputes the header's download-all state.
 */
package com.cydelix.mobile.android.intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TutorialListReceiver extends BroadcastReceiver {
    final TutorialListFragment fragment;

    TutorialListReceiver(TutorialListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent) {
        fragment.updateDownloadState();
    }
}
