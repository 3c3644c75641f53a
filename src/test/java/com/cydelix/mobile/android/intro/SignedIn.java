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

import server.StandInServer;

/**
 * Test help: the server stand-in on a free port, and an account signed in through the app's own
 * AccountService after the start page has started the app.
 */
final class SignedIn {

	static StandInServer server() throws Exception {
		StandInServer server = new StandInServer(new File("src/main/assets")).start(0);
		ServerSettings.pointAt(server.url());
		return server;
	}

	/**
	 * Lets the background syncs that a screen started deliver their results, so that none is left
	 * running into the next test (the tasks are process-wide singletons).
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 200 && (SyncTask.getInstance().getStatus() == AsyncTask.Status.RUNNING
				|| ProgressSyncTask.getInstance().getStatus() == AsyncTask.Status.RUNNING); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the app through its start page and registers an account, which signs it in. */
	static void user(String email) {
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		assertEquals(0, AccountService.registerUser("Anna", email, "secret12").getStatusCode());
	}
}
