/*
 * Broadcast receiver that acts only when AppUtils reports an internet connection. If the last sync
 * did not succeed, it queues the progress, main and pending sync tasks again. It then refreshes
 * the image blacklist from the server. getInstance lazily creates one shared receiver without
 * synchronisation.
 */
package com.cydelix.mobile.android.en.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.intro.ImageBlacklist;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static NetworkStateReceiver instance ;

    public static NetworkStateReceiver getInstance () {
        if (instance == null) {
            instance = new NetworkStateReceiver() ;
        }
        return instance ;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (AppUtils.hasInternetConnection()) {
            // 1) retry syncing when the network state changed
            if (SyncManager.getInstance().getResultCode() != 0) {
                AsyncTaskExecutor.execute(ProgressSyncTask.getInstance());
                AsyncTaskExecutor.execute(SyncTask.getInstance());
                // obtain hands back the task already in progress if there is one. The application
                // context is passed because the task keeps it in a field for its whole run.
                AsyncTaskExecutor.execute(PendingSyncTask.obtain(context.getApplicationContext()));
            }

            // 2) refresh the image blacklist
            ImageBlacklist.refreshFromServer();

        }
    }
}
