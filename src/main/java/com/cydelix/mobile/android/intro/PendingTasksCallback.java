/*
 * Callback that PendingTasksWaiter invokes once the sync work it waits on is done.
 */
package com.cydelix.mobile.android.intro;

public interface PendingTasksCallback {
	void onReady();
}
