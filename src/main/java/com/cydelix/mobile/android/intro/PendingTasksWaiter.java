/*
 * Calls a callback once SyncTask, and then ProgressSyncTask, are no longer running. whenReady
 * registers with SyncTask if it runs. Its finish or cancel event then either registers with
 * ProgressSyncTask or calls back at once, and ProgressSyncTask's onFinished calls back. When
 * SyncTask is not running, whenReady calls back synchronously without checking ProgressSyncTask.
 */
package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;

import com.cydelix.mobile.android.en.model.ProgressListener;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.SyncListener;
import com.cydelix.mobile.android.en.model.SyncTask;

public final class PendingTasksWaiter implements SyncListener, ProgressListener {
	private PendingTasksCallback callback;

	private void awaitPendingTasks() {
		if(ProgressSyncTask.getInstance().getStatus() == AsyncTask.Status.RUNNING) {
			ProgressSyncTask.getInstance().addReceiver(this);
		}
		else {
			notifyCallback();
		}
	}

	public final void whenReady(PendingTasksCallback callback) {
		this.callback = callback;

		if(SyncTask.getInstance().getStatus() == AsyncTask.Status.RUNNING) {
			SyncTask.getInstance().addListener(this);
		}
		else {
			notifyCallback();
		}
	}

	/**
	 * Start events need no action; only the end events move the wait forward.
	 */
	@Override
    public final void onStarted() {
	}

	@Override
    public final void onFinished() {
		notifyCallback();
	}

	@Override
    public final void onSyncStart() {
	}

	@Override
    public final void onSyncFinished() {
		awaitPendingTasks();
	}

	@Override
    public final void onSyncCancelled() {
		awaitPendingTasks();
	}

	/**
	 * A null callback turns every notification into a no-op.
	 */
	private void notifyCallback() {
		if(callback != null) {
			callback.onReady();
		}
	}
}
