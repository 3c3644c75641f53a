/*
 * Drives the hub from the course list into the "First Steps" tutorial list and checks its rows: a
 * free tutorial opens directly, a locked one leads to payment, and a paid one downloads. Each test
 * registers a user before it opens the hub. The paid test marks the account premium on the server
 * and refreshes the login first, so the list offers downloads. That test then covers a refused
 * offline download, a download cancelled while the server holds back the zip, and a complete
 * download.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.TutorialDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class TutorialListTest extends MenuScreenTest {

	/** Opens the courses and taps the first one, "First Steps" (tutorials 101 and 102). */
	private ListView firstSteps() throws Exception {
		CourseListFragment courses = (CourseListFragment) menu(R.id.action_courses);
		ListView list = courses.getListView();
		// The server's data has two courses, and "First Steps" is the first row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("First Steps", ((TextView) list.getChildAt(0)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(front() instanceof TutorialListFragment);
		return (ListView) hub.get().findViewById(R.id.listView);
	}

	private static View row(ListView list, int position) {
		// Maps an adapter position to a child view, since a ListView keeps children only for
		// visible rows: with the first visible position at 0, position 2 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void aCourseListsItsTutorialsAndATapOpensOneOnTheHomeScreen() throws Exception {
		register("ann@example.org");
		openHub();
		ListView list = firstSteps();
		// Three adapter entries for the course's two lessons; the tutorials sit at positions 1 and
		// 2, and 101 is at position 1.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2 " + hub.get().getString(R.string.course_navigation_lesson_counter), text(R.id.numLessonsLabel));
		assertEquals("Greetings", ((TextView) row(list, 1).findViewById(R.id.package_title_text)).getText().toString());
		// The free tutorial's media are bundled: no download, it opens.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.actionButton).getVisibility());
		list.performItemClick(row(list, 1), 1, 1);
		// No fragment is left in front; the tutorial goes to the hub's intent as the TUTORIAL
		// extra.
		assertNull(front());
		assertEquals(101L, ((Tutorial) hub.get().getIntent().getParcelableExtra("com.cydelix.mobile.android.TUTORIAL")).getId().longValue());
	}

	@Test
	public void aLockedTutorialLeadsToPayment() throws Exception {
		register("ann@example.org");
		openHub();
		ListView list = firstSteps();
		// This user has no premium, so row 2's action button opens payment and not a download.
		row(list, 2).findViewById(R.id.actionButton).performClick();
		assertTrue(front() instanceof PaymentFragment);
	}

	@Test
	public void aPaidTutorialDownloadsWhenOnlineAndTheListFollows() throws Exception {
		register("ann@example.org");
		server.setPremium("ann@example.org", "DEU", null);
		// The premium flag set on the server reaches the app only through a fresh login, which
		// must happen before the hub builds the list.
		AccountService.refreshLogin();
		openHub();
		ListView list = firstSteps();
		View download = row(list, 2).findViewById(R.id.actionButton);
		assertEquals(View.VISIBLE, hub.get().findViewById(R.id.downloadAllButton).getVisibility());

		setOnline(false);
		download.performClick();
		// Offline, the tap only shows the missing-connection toast and starts no download.
		assertEquals(hub.get().getString(R.string.info_message_error_missing_internet_connection_text), ShadowToast.getTextOfLatestToast());

		setOnline(true);
		putMedia("images/5012.jpg", 1000);
		// A first download is cancelled while its zip is on the way.
		CountDownLatch zip = holdServer("/download/")[0];
		download.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hub.get().getString(R.string.button_label_cancel_all), text(R.id.downloadAllButton));
		download.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tap on the same row cancels, and the header button goes back from "cancel
		// all" to "download all".
		assertEquals(hub.get().getString(R.string.button_label_download_all), text(R.id.downloadAllButton));
		zip.countDown();
		waitForTasks();
		// The held zip is released and the tasks finish, yet the tutorial stays not downloaded,
		// which shows the cancel took effect.
		assertFalse(((Tutorial) list.getAdapter().getItem(2)).isDownloaded());

		download.performClick();
		assertTrue(TutorialDownloader.getInstance().isDownloading((Tutorial) list.getAdapter().getItem(2)));
		// The "download all" button hides once no tutorial is left to fetch, and this wait ends
		// there.
		waitFor(() -> hub.get().findViewById(R.id.downloadAllButton).getVisibility() != View.VISIBLE);
		assertTrue(((Tutorial) list.getAdapter().getItem(2)).isDownloaded());
		// A downloaded row shows no action button.
		assertFalse(row(list, 2).findViewById(R.id.actionButton).getVisibility() == View.VISIBLE);
	}
}
