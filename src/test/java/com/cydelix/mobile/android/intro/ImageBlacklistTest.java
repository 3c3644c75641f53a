package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.en.api.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ImageBlacklistTest extends StandInTest {

	@Test
	public void theBlacklistIsFetchedStoredAndKeptWhenAFetchFails() throws Exception {
		server.blacklistImage(5001, 5002);
		server.blacklistImage(5003, null);
		ImageBlacklist.refreshFromServer();
		waitForTasks();
		// Emptying the map first means the asserts below pass only if the refresh stored the list
		// for loadBlacklist to read.
		ImageBlacklist.imageReplacements = new HashMap();
		ImageBlacklist.loadBlacklist();
		assertEquals(5002, ImageBlacklist.resolveImageId(5001));
		// A blacklisted image with a null replacement resolves to 0, and an id that is not listed,
		// such as 5004, resolves to itself.
		assertEquals(0, ImageBlacklist.resolveImageId(5003));
		assertEquals(5004, ImageBlacklist.resolveImageId(5004));

		// Offline at the next start: the start page reads the stored list, which stays.
		ImageBlacklist.imageReplacements = new HashMap();
		// The failing refresh after this must not wipe what the start page loaded, so 5001 still
		// maps to 5002.
		ServerSettings.pointAt("http://127.0.0.1:9/");
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		ImageBlacklist.refreshFromServer();
		waitForTasks();
		assertEquals(5002, ImageBlacklist.resolveImageId(5001));
	}
}
