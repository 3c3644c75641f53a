/*
 * Coordinates data sync and logout through a lazily created singleton. startSync cancels sync
 * tasks already running, shows a progress dialog that can't be cancelled on
 * AppUtils.currentActivity, and hands a ConnectCallback to a PendingTasksWaiter. finishSync
 * refreshes data and the current fragments, then posts SyncFinishedRunnable one second later.
 * dismissProgressDialog uses the dialog that startSync stored, so startSync must come first.
 * logout stops the vocabulary player service, cancels pending sync work, clears RussianAlphabet,
 * and only then waits for pending tasks before running LogoutCallback.
 */
package com.cydelix.mobile.android.intro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.cydelix.mobile.android.en.data.DataRefresher;
import com.cydelix.mobile.android.en.fragment.FragmentUtils;
import com.cydelix.mobile.android.en.model.PendingSyncTask;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.RussianAlphabet;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.util.VocabularyPlayerService;

/**
 * Manages the synchronization of local data.
 * 
 */
public final class DataSyncManager {

    /**
     * Set lazily by getInstance on its first call.
     */
    private static DataSyncManager instance;

    /**
     * Assigned in startSync; calling dismissProgressDialog before any startSync dereferences null
     * and throws NullPointerException.
     */
    ProgressDialog progressDialog;

    void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    void finishSync(Context context) {
        DataRefresher.refresh(context);
        // Casts the current activity to ActionBarActivity to reach its support fragment manager,
        // so finishing a sync while another activity type is current throws ClassCastException.
        FragmentUtils.refresh(((ActionBarActivity) AppUtils.currentActivity).getSupportFragmentManager());
        // The one-second delay posts SyncFinishedRunnable on this thread's looper, and it runs
        // after both refresh calls have returned.
        new Handler().postDelayed(new SyncFinishedRunnable(this), 1000);
    }

    /**
     * Initializes and returns the {@code DataSyncManager}.
     * 
     * @return {@code DataSyncManager}
     */
    public static DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /** uses singleton pattern with non public constructor */
    protected DataSyncManager() { }

    /**
     * Starts the Data sync
     */
    public final void startSync(final Context context) {

        //Cancel all other running sync tasks
        SyncTask.getInstance().cancel(true);
        ProgressSyncTask.getInstance().cancel(false);

        progressDialog = new ProgressDialog(AppUtils.currentActivity);
        // Back presses can't close the dialog, so it stays up until dismissProgressDialog is
        // called.
        progressDialog.setCancelable(false);
        progressDialog.show();

        PendingTasksWaiter pendingTasksWaiter =  new PendingTasksWaiter();
        // The callback receives this manager and the context passed to startSync, and
        // PendingTasksWaiter decides when it runs.
        pendingTasksWaiter.whenReady(new ConnectCallback(this, context));
    }

    /**
     * Logs out the user.
     */
    public final void logout() {

        // Uses the application context instead of an activity, so logout doesn't depend on any
        // activity being current.
        Context context = AppUtils.appContext;

        Intent intent = new Intent(context, VocabularyPlayerService.class);
        context.stopService(intent);

        PendingSyncTask.obtain(context).cancel(true);

        RussianAlphabet.clearAll();

        // The service stop, task cancel and clearing have already been requested before the wait
        // starts, so LogoutCallback runs after them.
        PendingTasksWaiter pendingTasksWaiter =  new PendingTasksWaiter();
        pendingTasksWaiter.whenReady(new LogoutCallback(this));
    }
}
