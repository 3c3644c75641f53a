/*
 * Runs a sync off the main thread as a singleton AsyncTask and tells registered SyncListeners when
 * it starts, finishes or is cancelled. getInstance hands out the current task until it finishes,
 * and callers add listeners and then execute it. When online, the background step refreshes the
 * login and picks a full sync through SyncManager, or a local-only sync if the refresh failed. The
 * finish and cancel callbacks clear the singleton, and getInstance also replaces a finished task,
 * because an AsyncTask can execute only once.
 */
package com.cydelix.mobile.android.en.model;

import android.os.AsyncTask;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.api.ApiResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SyncTask extends AsyncTask
{

  /**
   * Starts true, so without an internet connection the login refresh is skipped and only local
   * changes are synced.
   */
  private boolean syncLocal;
  private List listeners;
  private static SyncTask instance;

  @Override
  protected final Object doInBackground(Object aobj[])
  {
    // Stays false on the local-only path, so the result reports success only for a full sync.
    boolean flag = false;
    if (AppUtils.hasInternetConnection())
    {
      ApiResponse apiresponse = AccountService.refreshLogin();
      boolean flag1;
      // Only local changes are synced when the login refresh fails
      if (apiresponse.getErrorCode() != 0)
      {
        flag1 = true;
      } else
      {
        flag1 = false;
      }
      syncLocal = flag1;
      (new StringBuilder("error: ")).append(apiresponse.getErrorMessage());
    }
    (new StringBuilder("syncLocal ")).append(syncLocal);
    if (syncLocal)
    {
      SyncManager.getInstance().syncLocalChanges();
    } else
    {
      flag = SyncManager.getInstance().sync(this);
    }
    (new StringBuilder("finish do in background, success: ")).append(flag);
    (new StringBuilder("status: ")).append(getStatus());
    // onPostExecute ignores this value; listeners only learn that the run ended.
    return Boolean.valueOf(flag);
  }

  /**
   * Runs on the main thread and notifies listeners in the order they were added.
   */
  protected final void onPostExecute(Object obj)
  {
    (new StringBuilder("status: ")).append(getStatus());
    SyncListener synclistener;
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); synclistener.onSyncFinished())
    {
      synclistener = (SyncListener)iterator.next();
    }

    instance = null;
  }

  protected final void onProgressUpdate(Object aobj[])
  {
  }

  private SyncTask()
  {
    syncLocal = true;
    listeners = new ArrayList();
  }

  public static SyncTask getInstance()
  {
    // A pending or running task is shared, so listeners added by several callers attach to the
    // same run.
    if (instance == null || instance.getStatus() == android.os.AsyncTask.Status.FINISHED)
    {
      instance = new SyncTask();
    }
    return instance;
  }

  /**
   * Ignores a listener already present by equals, so it is never notified twice per event.
   */
  public final void addListener(SyncListener synclistener)
  {
    if (!listeners.contains(synclistener))
    {
      listeners.add(synclistener);
    }
  }

  public final void removeListener(SyncListener synclistener)
  {
    listeners.remove(synclistener);
  }

  /**
   * Called instead of onPostExecute after cancel, so a run reaches exactly one of onSyncFinished
   * and onSyncCancelled.
   */
  protected final void onCancelled()
  {
    (new StringBuilder("status: ")).append(getStatus());
    SyncListener synclistener;
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); synclistener.onSyncCancelled())
    {
      synclistener = (SyncListener)iterator.next();
    }

    instance = null;
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    SyncListener synclistener;
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); synclistener.onSyncStart())
    {
      synclistener = (SyncListener)iterator.next();
    }

  }
}
