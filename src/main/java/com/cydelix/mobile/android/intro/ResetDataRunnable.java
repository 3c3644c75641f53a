/*
 * When run, hands the ProgressSyncTask instance and then the SyncTask instance to
 * AsyncTaskExecutor, so one run submits both syncs in that order.
 */
package com.cydelix.mobile.android.intro;

import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;

final class ResetDataRunnable
    implements Runnable
{

    ResetDataRunnable(DataSyncManager datasyncmanager)
    {
        owner = datasyncmanager;
    }

    @Override
    public final void run()
    {
        AsyncTaskExecutor.execute(ProgressSyncTask.getInstance());
        AsyncTaskExecutor.execute(SyncTask.getInstance());
    }

    final DataSyncManager owner;
}
