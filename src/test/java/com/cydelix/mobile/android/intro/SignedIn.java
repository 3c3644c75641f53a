package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.ProgressSyncTask;
import com.cydelix.mobile.android.en.model.SyncTask;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

import server.StandInServer;

/**
 * Test help: the server stand-in on a free port, and an account signed in through the app's own
 * AccountService after the start page has started the app.
 */
final class SignedIn {

	static StandInServer server() throws Exception {
		settle();
		StandInServer server = new StandInServer(new File("src/main/assets")).start(0);
		ServerSettings.pointAt(server.url());
		return server;
	}

	/**
	 * Lets the background syncs that a screen started deliver their results. The sync tasks are
	 * process-wide singletons: one whose result was dropped when an earlier test ended stays
	 * RUNNING for good, and is then marked finished, as a new process would start without it.
	 */
	static void settle() throws Exception {
		AsyncTask[] tasks = {SyncTask.getInstance(), ProgressSyncTask.getInstance()};
		for (AsyncTask task : tasks) {
			for (int i = 0; i < 100 && task.getStatus() == AsyncTask.Status.RUNNING; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				Field status = AsyncTask.class.getDeclaredField("mStatus");
				status.setAccessible(true);
				status.set(task, AsyncTask.Status.FINISHED);
			}
		}
	}

	/** Starts the app through its start page and registers an account, which signs it in. */
	static void user(String email) {
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		assertEquals(0, AccountService.registerUser("Anna", email, "secret12").getStatusCode());
	}
}
