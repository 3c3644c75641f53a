package com.cydelix.mobile.android.en.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.intro.CydelixAppStartPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest extends StandInTest {

	@Test
	public void anEventWithQuotesInItsTextReachesTheTracker() throws Exception {
		ownDevice();
		EventTracker.init(app, true, "DEU");
		RateUsTracker.trackShown("Rate \"now\" \\ later");
		// The next start sends what is stored at once.
		EventTracker.init(app, true, "DEU");
		waitFor(() -> !deviceEvents().isEmpty());

		JSONObject event = deviceEvents().get(0);
		assertEquals("mobile:rate_us:item:shown", event.getString("name"));
		assertEquals("Rate \"now\" \\ later", event.getString("item_text"));
		assertEquals(2, event.getInt("version"));
		assertEquals("DEU", event.getString("learn_language_alpha3"));
		// Accepted (202), so the stored copy goes.
		waitFor(() -> app.getFilesDir().list((dir, name) -> name.startsWith("btracker")).length == 0);
	}

	@Test
	public void theStartPageStartsOneTrackerWorkerPerProcess() {
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		EventTracker tracker = EventTracker.getInstance();
		// After a log-out or a reminder tap the start page opens again.
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();

		assertSame(tracker, EventTracker.getInstance());
	}
}
