package com.cydelix.mobile.android.intro;

import android.content.Context;

final class ConnectCallback implements PendingTasksCallback {

	private DataSyncManager owner;
	private Context context;

	ConnectCallback(DataSyncManager owner, Context context){
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onReady() {
		// startSync must run before completeSync. Both use the owner and context captured at
		// construction.
		owner.startSync(context);
		owner.completeSync();
	}
}
