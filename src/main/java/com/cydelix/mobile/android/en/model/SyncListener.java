/*
 * Callbacks that SyncTask invokes when a sync starts, finishes or is cancelled.
 */
package com.cydelix.mobile.android.en.model;

public interface SyncListener
{

  public abstract void onSyncStart();

  public abstract void onSyncFinished();

  public abstract void onSyncCancelled();
}
