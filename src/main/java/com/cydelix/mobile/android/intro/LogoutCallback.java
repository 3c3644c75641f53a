/*
 * Runs when pending tasks report ready. It signs the account out and opens CydelixAppStartPage
 * from the activity that AppUtils holds as current. It then resets the fragment stack depth to
 * zero and finishes that same activity.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;

import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.AccountService;

// Referenced classes of package com.cydelix.mobile.android.en:
//            PendingTasksCallback, AppUtils, DataSyncManager

final class LogoutCallback
implements PendingTasksCallback
{

	final DataSyncManager sessionManager;

	@Override
	public final void onReady()
	{
		AccountService.logout();
		DataSyncManager.getInstance();
		Intent intent = new Intent();
		// The intent targets the start page explicitly, using the current activity as its context.
		intent.setClass(AppUtils.currentActivity, CydelixAppStartPage.class);
		AppUtils.currentActivity.startActivity(intent);
		// The depth goes back to zero before the current activity finishes, so the start page
		// begins with an empty stack count.
		FragmentNavigator.setStackDepth(0);
		AppUtils.currentActivity.finish();
	}

	LogoutCallback(DataSyncManager datasyncmanager)
	{
		sessionManager = datasyncmanager;
	}
}
