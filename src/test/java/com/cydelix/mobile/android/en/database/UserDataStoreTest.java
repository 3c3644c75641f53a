/*
 * Checks, under Robolectric, that scores written at a lesson end become review states once the
 * offline sync runs, with the device clock set west of UTC. The test saves two scores and moves
 * their history rows back one day by editing the user SQLite file directly. It then saves a third
 * score, syncs, and reads the due list and the third item's review date; deleting an item must
 * take it off the due list. The default zone is captured when the test instance is built and put
 * back after the test, so the changed zone cannot leak into later tests.
 */
package com.cydelix.mobile.android.en.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.model.ScoreItem;
import com.cydelix.mobile.android.en.model.SyncManager;
import com.cydelix.mobile.android.en.util.DateUtils;
import com.cydelix.mobile.android.intro.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Scores saved at a lesson end become review items through the offline update; the device's time
 * zone lies west of UTC, where the stored UTC dates run ahead of the local clock.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void scoresSavedAtALessonEndComeBackAsDueItemsOnTheDueDate() throws Exception {
		// Set before the data layer starts, so every step of the run sees a local clock behind
		// UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
		Application app = TestDataLayer.start();
		UserDataStore store = UserDataStore.getInstance();
		// Items 1 (right) and 2 (wrong) were answered yesterday, item 5 (right) today.
		store.saveHistoryItems(Arrays.asList(result(1, 0), result(2, 2)));
		// Flags 0 opens, read-write, the same user database the store writes, so the history can
		// be aged by SQL.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppUtils.getDatabasesDir(app) + "userdata.sqlite", null, 0);
		// SQLite's datetime(..., '-1 day') shifts every row saved so far back 24 hours; item 5 is
		// saved only after this, so it keeps today's time.
		db.execSQL("UPDATE trainer_items_history SET created_on = datetime(created_on, '-1 day')");
		db.close();
		store.saveHistoryItems(Arrays.asList(result(5, 0)));

		// The sync turns history rows into review states; only the items answered a day ago are
		// due, so item 5 must be absent from the list.
		SyncManager.getInstance().syncLocalChanges();
		assertEquals(Arrays.asList(1L, 2L), ids(store.getDueTrainerItems(-1)));
		ScoreItem today = new ScoreItem();
		today.setItemId(5);
		store.loadScoredItemState(today);
		// The review date comes back as text and is compared with the current time; a slip of
		// whole hours between UTC storage and local reading would put the gap far outside the
		// window below.
		long dueIn = DateUtils.parse(today.getReviewDate()).getTime() - System.currentTimeMillis();
		// The window runs from one day, 86,400,000 ms, down to 86,000,000 ms, which leaves 400 s
		// for the time the test itself takes.
		assertTrue(dueIn > 86000000L && dueIn <= 86400000L);

		store.markItemDeleted(2);
		assertEquals(Arrays.asList(1L), ids(store.getDueTrainerItems(-1)));
	}

	/**
	 * One answer for the given item: 0 mistakes counts as right and more as wrong, with difficulty
	 * and package fixed.
	 */
	private static ScoreItem result(int id, int mistakes) {
		ScoreItem item = new ScoreItem();
		item.setItemId(id);
		item.setMistakes(mistakes);
		item.setDifficulty(2);
		item.setPackageId(101);
		return item;
	}

	/**
	 * Keeps the store's order, so the list assertions also check the order of the due items.
	 */
	private static List<Long> ids(List<TrainerItem> items) {
		List<Long> ids = new ArrayList<Long>();
		for (TrainerItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}
}
