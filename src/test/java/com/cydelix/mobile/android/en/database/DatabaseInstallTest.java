/*
 * Two tests each call TestDataLayer.start twice, acting as two app starts in one process, and
 * change user data between the two calls. They then check what the second start keeps or replaces.
 */
package com.cydelix.mobile.android.en.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.model.ScoreItem;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.intro.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Both databases are installed from the assets on the first start and kept on the next ones. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInstallTest {

	@Test
	public void installsOnceAndKeepsScoresAcrossARestart() throws Exception {
		Application app = TestDataLayer.start();
		assertTrue(new File(AppUtils.getDatabasesDir(app) + "DEU.sqlite").exists());
		// This score is saved before the restart and must still be there after it.
		UserDataStore.getInstance().saveScoredItem(score(3));

		TestDataLayer.start();
		assertEquals(Arrays.asList(3), UserDataStore.getInstance().getScoredItemIdsForLanguage());
		// After the restart the content database still lists two courses under id 1.
		assertEquals(2, ContentDatabase.loadCourses(1).size());
	}

	@Test
	public void anOlderUserDatabaseIsReplacedAndTheSyncDatesReset() throws Exception {
		Application app = TestDataLayer.start();
		UserDataStore.getInstance().saveScoredItem(score(3));
		// A sync date is set before the downgrade, so the test can see it reset to 1970-01-01
		// 00:00:00.
		UserPreferences.context.getSharedPreferences("userInfo", 0).edit()
				.putString("LastSyncDate_QAE_DEU", "2020-01-01 00:00:00").commit();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppUtils.getDatabasesDir(app) + "userdata.sqlite", null, 0);
		// Version 0 makes the stored user database older than expected. On the next start it is
		// replaced, so the saved score disappears and the sync date is reset.
		db.setVersion(0);
		db.close();

		TestDataLayer.start();
		assertEquals(Collections.emptyList(), UserDataStore.getInstance().getScoredItemIdsForLanguage());
		assertEquals("1970-01-01 00:00:00", UserPreferences.context.getSharedPreferences("userInfo", 0)
				.getString("LastSyncDate_QAE_DEU", null));
	}

	/**
	 * Gives a score item with fixed update and review dates; only the id varies.
	 */
	private static ScoreItem score(int id) {
		ScoreItem item = new ScoreItem();
		item.setItemId(id);
		item.setUpdatedOn("2020-01-01 00:00:00");
		item.setReviewDate("2020-01-02 00:00:00");
		return item;
	}
}
