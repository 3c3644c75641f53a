/*
 * Tests EventTracker as the app uses it. Events are stored first and sent on the next init, and a
 * text with a quote and a backslash must arrive unchanged. The start page must reuse one tracker
 * instance, and a review closed early must report only the items answered. The StandInTest helpers
 * supply the events the device receives (deviceEvents) and a sent event looked up by its name
 * (sentEvent), and waitFor polls for the background sends.
 */
package com.cydelix.mobile.android.en.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;
import com.cydelix.mobile.android.en.trainer.LessonPlayerTest;
import com.cydelix.mobile.android.intro.CydelixAppStartPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest extends StandInTest {

	@Test
	public void anEventWithQuotesInItsTextReachesTheTracker() throws Exception {
		ownDevice();
		EventTracker.init(app, true, "DEU");
		// The text holds a double quote and a backslash, both of which JSON must escape; the
		// equality on item_text shows that the round trip keeps them.
		RateUsTracker.trackShown("Rate \"now\" \\ later");
		// The next start sends what is stored at once.
		EventTracker.init(app, true, "DEU");
		waitFor(() -> !deviceEvents().isEmpty());

		JSONObject event = deviceEvents().get(0);
		assertEquals("mobile:rate_us:item:shown", event.getString("name"));
		assertEquals("Rate \"now\" \\ later", event.getString("item_text"));
		// The version 2 and the alpha-3 learning language passed to init are sent with the event.
		assertEquals(2, event.getInt("version"));
		assertEquals("DEU", event.getString("learn_language_alpha3"));
		// Accepted (202), so the stored copy goes.
		waitFor(() -> app.getFilesDir().list((dir, name) -> name.startsWith("btracker")).length == 0);
	}

	@Test
	public void theStartPageStartsOneTrackerWorkerPerProcess() {
		// The start page is created and destroyed twice, and getInstance must return the same
		// tracker afterwards.
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();
		EventTracker tracker = EventTracker.getInstance();
		// After a log-out or a reminder tap the start page opens again.
		Robolectric.buildActivity(CydelixAppStartPage.class).create().destroy();

		assertSame(tracker, EventTracker.getInstance());
	}

	@Test
	public void anAbortedReviewCountsOnlyTheItemsAnswered() throws Exception {
		ownDevice();
		EventTracker.init(app, true, "DEU");
		// Every sound lasts 400 ms and is ready at once, so the idle steps below let it finish.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		// Makes items 20 and 21 due, so the review holds two cards.
		LessonPlayerTest.due(20, 21);
		CydelixTrainerActivity a = Robolectric.buildActivity(CydelixTrainerActivity.class, new Intent(app, CydelixTrainerActivity.class)
				.putExtra("com.cydelix.mobile.android.SESSION_TYPE", "review").putExtra("com.cydelix.mobile.android.FLASHCARDS", true)).setup().get();
		// One of the two cards is turned and known, then the review is closed.
		a.findViewById(R.id.flashcard_trainer_switch).performClick();
		// Advances the fake clock so the steps scheduled after the turn run before the known
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		a.findViewById(R.id.flashcard_trainer_known).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		a.findViewById(R.id.trainer_topbar_close).performClick();

		JSONObject event = sentEvent("mobile:vocabulary_review:ended:abort");
		// The abort event counts the one card answered, not the two the review held.
		assertEquals(1, event.getInt("session_items_done"));
		assertEquals(1, event.getInt("session_items_correct"));
	}
}
