/*
 * Tests the two sync tasks against the server of StandInTest. The first test saves scores offline,
 * among them one for an item the device's course lacks and one under another language pair. It
 * ages them by a week in SQLite, runs SyncTask, and checks the returned states, the history left
 * behind, the item and media fetched, and the last sync date. The second test pushes tutorial
 * progress with ProgressSyncTask, wipes the local progress as if on another device, and pulls it
 * back. Both run the tasks with execute().get(), so the assertions see finished work.
 */
package com.cydelix.mobile.android.en.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.intro.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends StandInTest {

	@Test
	public void scoresMadeOfflineArePushedAndStatesAndMissingItemsComeBack() throws Exception {
		register("ann@example.org");
		// Kept so the pair can be put back after the detour through Italian below.
		String reference = LanguageManager.getReferenceLanguage().getLocaleCode();
		// Item 90001 is on the server but not in this device's course.
		server.putTrainerItem("de", new JSONObject().put("id", 90001).put("image_id", 9005).put("sound_id", 9007)
				.put("l2_text", "(der) Hund").put("add_to_refresh", false).put("type", "Word")
				.put("translations", new JSONArray().put(new JSONObject().put("language", reference).put("l1_text", "dog"))));
		// Each file has a known size, so a matching length later shows that it arrived whole.
		putMedia("images/9005.jpg", 2000);
		putMedia("sounds/9007.mp3", 2000);
		UserDataStore store = UserDataStore.getInstance();
		// Answered a week ago: item 1 right, item 90001 with a mistake; item 2 in another language pair.
		store.saveHistoryItems(Arrays.asList(score(1, 0), score(90001, 1)));
		// Item 2 is saved while Italian is the reference, so its row belongs to another pair and
		// the sync of the current pair leaves it alone.
		LanguageManager.setReferenceLanguage(ReferenceLanguage.forLocale("it"));
		store.saveHistoryItems(Collections.singletonList(score(2, 0)));
		LanguageManager.setReferenceLanguage(ReferenceLanguage.forLocale(reference));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppUtils.getDatabasesDir(app) + "userdata.sqlite", null, 0);
		// Ages every history row by 7 days; the connection stays open for the row count after the
		// sync.
		db.execSQL("UPDATE trainer_items_history SET created_on = datetime(created_on, '-7 day')");

		assertEquals(Boolean.TRUE, SyncTask.getInstance().execute().get());

		// After one right answer the item's knowledge state is 1, and the wrong answer to item
		// 90001 shows up as one old mistake.
		ScoreItem right = state(1);
		assertEquals(1, right.getKnowledgeState());
		assertEquals(1, state(90001).getOldMistakes());
		// No history is left for the current pair, yet the raw table still holds one row, which is
		// item 2 of the other pair.
		assertTrue(store.getHistoryItemsSince("1970-01-01 00:00:00").isEmpty());
		assertEquals(1, db.compileStatement("SELECT count(*) FROM trainer_items_history").simpleQueryForLong());
		db.close();
		// The item that was missing is written into the content database, with its learning text
		// turned from the server's form into the double-parenthesis form.
		assertEquals("der ((Hund))", ContentDatabase.findTrainerItem(90001).getLearningText());
		assertEquals(1, ContentDatabase.loadTrainerItemsByIds(Arrays.asList(90001)).size());
		// Both items are due, so their media are fetched.
		assertEquals(2000, new File(AppUtils.getImagesDir(), "9005.jpg").length());
		assertEquals(2000, new File(AppUtils.getSoundsDir(), "9007.mp3").length());
		// The last sync date has moved off its starting value.
		assertNotEquals("1970-01-01 00:00:00", UserPreferences.getLastSyncDate());
	}

	@Test
	public void completedTutorialsGoToTheAccountAndComeBackOnAnotherDevice() throws Exception {
		register("ann@example.org");
		// Status 2 for package 101 is the progress to push, and status 0 means the server took it.
		UserPreferences.getInstance().markPackageProgress(101, 2);
		assertEquals(0, ((ApiResponse) ProgressSyncTask.getInstance().execute().get()).getStatus());
		// Runs what the task posted to the main thread, so the first run is complete before the
		// second device is simulated.
		shadowOf(Looper.getMainLooper()).idle();

		// Another device: nothing completed, never synced.
		app.getSharedPreferences("ann@example.org_package_info", 0).edit().clear().commit();
		UserPreferences.setLastProgressSyncDate("1970-01-01 00:00:00");
		ProgressSyncTask.getInstance().execute().get();
		// The pulled progress is written back with the package id as its key.
		assertEquals(2, app.getSharedPreferences("ann@example.org_package_info", 0).getInt("101", 0));
	}

	private static ScoreItem score(int id, int mistakes) {
		ScoreItem item = new ScoreItem();
		item.setItemId(id);
		item.setMistakes(mistakes);
		item.setDifficulty(1);
		item.setPackageId(101);
		return item;
	}

	/**
	 * Reads the stored state of an item into a fresh ScoreItem.
	 */
	private static ScoreItem state(int id) {
		ScoreItem item = new ScoreItem();
		item.setItemId(id);
		UserDataStore.getInstance().loadScoredItemState(item);
		return item;
	}
}
