package com.cydelix.mobile.android.en.data;

import android.app.Application;

import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.PendingSyncTask;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.ReviewSpotting;
import com.cydelix.mobile.android.en.model.SyncManager;
import com.cydelix.mobile.android.en.model.SyncTask;
import com.cydelix.mobile.android.en.model.TutorialManager;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.intro.CydelixAppStartPage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the data layer as the start page does. Each test is a new process: the singletons of the
 * previous one are dropped first, the files of the current one stay.
 */
public final class TestDataLayer {

	public static Application start() throws Exception {
		for (Object[] singleton : new Object[][] { { UserDataStore.class, "ourInstance" },
				{ UserDataStore.class, "mHelper" }, { TutorialManager.class, "instance" },
				{ SyncManager.class, "instance" }, { SyncTask.class, "instance" }, { ProgressSyncTask.class, "instance" },
				{ PendingSyncTask.class, "instance" }, { ReviewSpotting.class, "instance" },
				{ CydelixAppStartPage.class, "trackerStarted" } }) {
			Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? false : null);
		}
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.init(app);
		DataRefresher.refresh(app);
		return app;
	}
}
