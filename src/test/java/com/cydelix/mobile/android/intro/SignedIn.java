package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.model.AccountService;

import org.robolectric.Robolectric;

import java.io.File;

import server.StandInServer;

/**
 * Test help: the server stand-in on a free port, and an account signed in through the app's own
 * AccountService after the start page has started the app.
 */
final class SignedIn {

	/** Each test is a new process: the previous test's singletons are dropped first. */
	static StandInServer server() throws Exception {
		TestDataLayer.start();
		StandInServer server = new StandInServer(new File("src/main/assets")).start(0);
		ServerSettings.pointAt(server.url());
		return server;
	}

	/** Starts the app through its start page and registers an account, which signs it in. */
	static void user(String email) {
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		assertEquals(0, AccountService.registerUser("Anna", email, "secret12").getStatusCode());
	}
}
