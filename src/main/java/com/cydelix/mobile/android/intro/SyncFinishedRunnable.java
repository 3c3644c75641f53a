package com.cydelix.mobile.android.intro;

/**
 * Ends a re-sync: closes its progress dialog and starts the syncs that startSync cancelled.
 */
final class SyncFinishedRunnable implements Runnable {

	final DataSyncManager owner;

	SyncFinishedRunnable(DataSyncManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.dismissProgressDialog();
		new ResetDataRunnable(owner).run();
	}
}
