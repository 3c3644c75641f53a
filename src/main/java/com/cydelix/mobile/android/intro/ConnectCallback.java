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
		// The pending syncs are done: the data is reloaded and the dialog closed.
		owner.finishSync(context);
	}
}
