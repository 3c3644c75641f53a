/*
 * Checks the lock-screen menu screen and the content provider behind it. The first test follows
 * the screen's button through three labels: download while the companion package is missing,
 * enable once the package is installed and the hub has resumed, and disable after the button
 * starts the companion's service and broadcasts settings that carry the provider's URI. The second
 * test saves scored items and reads them back from the provider as pairs of learning text and
 * translation.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.ScoreItem;
import com.cydelix.mobile.android.en.views.LockscreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LockscreenTest extends MenuScreenTest {
	/**
	 * Both the store link and the package of the started service are matched against this package
	 * name.
	 */
	private static final String COMPANION = "com.cydelix.mobile.android.lockscreen";

	@Test
	public void withoutTheCompanionAppTheStoreOpensWithItTheLockScreenIsSwitchedOn() throws Exception {
		openHub();
		assertTrue(menu(R.id.action_lockscreen) instanceof LockscreenFragment);
		assertEquals(app.getString(R.string.lockscreen_screen_download), text(R.id.lockscreen_download_button));
		click(R.id.lockscreen_download_button);
		assertEquals("market://details?id=" + COMPANION, nextStarted().getDataString());

		PackageInfo companion = new PackageInfo();
		companion.packageName = COMPANION;
		// Installing the package on the shadow package manager is not enough by itself; the label
		// changes only after the pause and resume that follow.
		shadowOf(app.getPackageManager()).installPackage(companion);
		hub.pause().resume();
		assertEquals(app.getString(R.string.lockscreen_screen_enable), text(R.id.lockscreen_download_button));
		click(R.id.lockscreen_download_button);
		assertEquals(COMPANION, shadowOf(hub.get()).getNextStartedService().getComponent().getPackageName());
		// The settings intent is taken to be the last broadcast sent, so a broadcast sent after it
		// would break this read.
		Intent settings = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertTrue(settings.getBooleanExtra("enabled", false));
		assertEquals("content://" + app.getPackageName() + ".lockScreenContentProvider", settings.getStringExtra("content_uri"));
		assertEquals(app.getString(R.string.lockscreen_screen_disable), text(R.id.lockscreen_download_button));
	}

	@Test
	public void theProviderServesTheScoredWordsOfTheLanguagePair() throws Exception {
		openHub();
		// Learned: a word and two phrases with pictures, and a sentence without, which the lock
		// screen leaves out.
		for (int id : new int[] { 1, 3, 9, 17 }) {
			ScoreItem item = new ScoreItem();
			item.setItemId(id);
			item.setReviewDate("2024-01-01");
			UserDataStore.getInstance().saveScoredItem(item);
		}
		Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + app.getPackageName() + ".lockScreenContentProvider"),
				null, null, null, null);
		Set<String> words = new HashSet<String>();
		while (cursor.moveToNext()) {
			// Columns 1 and 2 hold the learning text and its translation; joining them with "="
			// gives keys such as ((Hallo))=Hello, and the set counts each distinct pair once.
			words.add(cursor.getString(1) + "=" + cursor.getString(2));
		}
		assertEquals(3, words.size());
		assertTrue(words.contains("((Hallo))=Hello"));
	}
}
