/*
 * Checks the review dashboard that the hub's review button opens. It covers the counts and the
 * list of words under their first letters, the dialog when no word is due, starting a flashcard or
 * writing review, playing words through the vocabulary player service and its notification, new
 * scores after a sync from the menu, downloading media with a cancel, and the sliding panel.
 * open() goes through the start page, builds the hub from the intent the start page launched and
 * taps the review button. score() saves scored items beforehand with a review date that is either
 * past (DUE) or future (LATER). Private helpers tap views, read texts and advance the main looper
 * by a given time.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.ReviewSpotting;
import com.cydelix.mobile.android.en.model.ScoreItem;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;
import com.cydelix.mobile.android.en.util.VocabularyPlayerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The review dashboard as the hub's review button opens it, for Ann, who signs in through the
 * start page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewManagerTest extends StandInTest {
	/**
	 * Prefix of the intent extra keys that the review checks read.
	 */
	private static final String X = "com.cydelix.mobile.android.";
	/**
	 * DUE lies in the past and LATER in the future, so an item saved with DUE is counted as ready
	 * and one saved with LATER only in the total, as the first test's 2 of 3 shows.
	 */
	private static final String DUE = "2000-01-01 00:00:00", LATER = "2099-01-01 00:00:00";
	/**
	 * Kept so that tests can pause, stop, restart and resume the hub around the results of the
	 * activities it starts.
	 */
	private ActivityController<CydelixMobileAndroidActivity> controller;
	private CydelixMobileAndroidActivity hub;

	@Before
	public void signIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		register("ann@example.org");
		// Validating the address on the server lets the review button open the dashboard directly;
		// the test for an unconfirmed account registers a second address without this step.
		server.validate("ann@example.org");
	}

	@Test
	public void theDashboardCountsTheDueAndAllWordsAndListsThemByFirstLetter() throws Exception {
		score(1, DUE);
		score(12, DUE);
		score(13, LATER);
		open();
		// Five seconds of looper time let the dashboard finish filling in its labels and list
		// before they are read.
		idle(5000);
		assertEquals("2", text(R.id.dueItemsLabel));
		assertEquals("3 words in total", text(R.id.allItemsLabel));
		assertEquals("2 words ready", text(R.id.smallNumItemsLabel));
		assertEquals("(3)", text(R.id.numWordsLabel));
		// Words are grouped under their first letter, with the headers counted as rows: D holds
		// der Name and die Frau, and H holds Hallo.
		assertEquals("[D, der Name, die Frau, H, Hallo]", rows());
	}

	@Test
	public void withNoDueWordStartExplainsInADialog() throws Exception {
		score(13, LATER);
		open();
		click(R.id.startReviewButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(hub.getString(R.string.info_message_refresher_empty_text), shadowOf(dialog).getMessage());
		// The dialog opens over the dashboard, which stays on top of the right pane.
		assertTrue(front() instanceof ReviewManagerActivity);
	}

	@Test
	public void aReviewStartsWithFlashcardsOrWriting() throws Exception {
		score(1, DUE);
		open();
		// The same path runs twice, first for flashcards and then for writing, so the FLASHCARDS
		// extra is checked both ways.
		for (boolean flashcards : new boolean[] { true, false }) {
			click(R.id.startReviewButton);
			assertTrue(front() instanceof ReviewTypeSelectionFragment);
			click(flashcards ? R.id.flashcardButon : R.id.writingButton);
			Intent review = shadowOf(hub).getNextStartedActivity();
			assertEquals(CydelixTrainerActivity.class.getName(), review.getComponent().getClassName());
			assertEquals("review", review.getStringExtra(X + "SESSION_TYPE"));
			// The default value is the opposite of the expected one, so an extra that is missing
			// fails the assert.
			assertEquals(flashcards, review.getBooleanExtra(X + "FLASHCARDS", !flashcards));
			// The trainer ends; the selection closes and the dashboard is back.
			controller.pause().stop();
			shadowOf(hub).receiveResult(review, Activity.RESULT_OK, new Intent());
			controller.restart().resume();
			idle(0);
			assertTrue(front() instanceof ReviewManagerActivity);
		}
	}

	@Test
	public void aTappedWordPlaysOncePlayAllPlaysTheListAndItsEndClosesTheCard() throws Exception {
		// Every media source reports a length of 400 ms with no preparation delay, so a word that
		// is played ends within the one-second idles below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		score(1, DUE);
		score(12, DUE);
		open();
		assertEquals("[D, der Name, H, Hallo]", rows());
		View card = hub.findViewById(R.id.vocabulary_current);

		ListView list = (ListView) hub.findViewById(R.id.vocabularyListView);
		// Position 3 is Hallo, after the D header, der Name and the H header.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		// The service is built here by hand; command() then hands it each intent that the app
		// started it with.
		ServiceController<VocabularyPlayerService> player = Robolectric.buildService(VocabularyPlayerService.class).create();
		command(player, "onPlay");
		assertEquals("Hallo", text(R.id.vocabulary_current_learning));
		idle(1000);
		// A single tapped word hides the card again once its sound has ended.
		assertEquals(View.GONE, card.getVisibility());

		click(R.id.playAllButton);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("der Name", text(R.id.vocabulary_current_learning));
		// Passing null hands over the start intent without sending a session command.
		command(player, null);
		click(R.id.vocabulary_current);
		command(player, "onPlay");
		assertEquals("der Name", text(R.id.vocabulary_current_learning));
		// Notification id 1 is the player's notification; by position, action 0 is used below as
		// Previous, action 1 shows Pause while playing, and sending action 2 is followed by the
		// onNext command.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("der Name", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Pause", shown.actions[1].title);
		shown.actions[2].actionIntent.send();
		command(player, "onNext");
		assertEquals("Hallo", text(R.id.vocabulary_current_learning));
		idle(1000);
		assertEquals(View.GONE, card.getVisibility());
		// After the last word the card closes, Play all shows again and the service is stopped.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.playAllButton).getVisibility());
		assertEquals(VocabularyPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		player.destroy();

		// The notification's Previous, from after the list was closed, finds no list.
		shown.actions[0].actionIntent.send();
		// The service is started late from the intent that the notification's Previous action
		// started, after the list was closed, and it stops itself.
		VocabularyPlayerService late = Robolectric.buildService(VocabularyPlayerService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 0).get();
		assertTrue(shadowOf(late).isStoppedBySelf());
	}

	@Test
	public void anUnconfirmedAccountConfirmsItsAddressFirst() throws Exception {
		// The second address is registered but never validated on the server, so opening the
		// dashboard first starts the e-mail confirmation screen.
		register("bob@example.org");
		score(1, DUE);
		open();
		Intent confirm = shadowOf(hub).getNextStartedActivity();
		assertEquals(EmailValidationActivity.class.getName(), confirm.getComponent().getClassName());
		// Closed: the hub shows the home screen again.
		controller.pause().stop();
		shadowOf(hub).receiveResult(confirm, Activity.RESULT_OK, new Intent());
		controller.restart().resume();
		idle(0);
		// An empty right pane means the hub is back on its home screen.
		assertNull(front());
	}

	@Test
	public void syncAgainFromTheMenuBringsTheNewScoresToTheDashboard() throws Exception {
		open();
		// Nothing is scored before open() here, so the total starts at zero.
		assertEquals("0 words in total", text(R.id.allItemsLabel));
		// Ann has answered "Danke" in a lesson meanwhile.
		ScoreItem answer = new ScoreItem();
		answer.setItemId(5);
		answer.setDifficulty(1);
		answer.setPackageId(101);
		// The answer is saved as a history item, and the total changes only after the retry sync
		// from the menu.
		UserDataStore.getInstance().saveHistoryItems(Collections.singletonList(answer));
		shadowOf(hub).clickMenuItem(R.id.action_retry_sync);
		waitForTasks();
		assertEquals("1 words in total", text(R.id.allItemsLabel));
		// Item 5 is Danke, which is listed under D.
		assertEquals("[D, Danke]", rows());
	}

	@Test
	public void mediaAreMadeOfflineWithProgressAndTheDownloadCanBeCancelled() throws Exception {
		// Item 90001 and its picture and sound are on the server only.
		server.putTrainerItem("de", new JSONObject().put("id", 90001).put("image_id", 9005).put("sound_id", 9007)
				.put("l2_text", "(der) Hund").put("add_to_refresh", false).put("type", "Word")
				.put("translations", new JSONArray().put(new JSONObject().put("language", "en_US").put("l1_text", "dog"))));
		// Both files on the server are 2000 bytes, so a sound file of 2000 bytes after the
		// download shows that the whole file was written.
		putMedia("images/9005.jpg", 2000);
		putMedia("sounds/9007.mp3", 2000);
		score(90001, LATER);
		open();
		File sound = new File(AppUtils.getSoundsDir(), "9007.mp3");
		assertFalse(sound.exists());
		String offline = hub.getString(R.string.android_review_manager_button_make_all_media_available_offline);
		View button = hub.findViewById(R.id.downloadItemsButton);
		// The first tap starts the download, and the second cancels it, which restores the label
		// and hides the progress; the third tap below runs the download to its end.
		button.performClick();
		assertEquals(hub.getString(R.string.review_manager_button_cancel_download), text(R.id.review_manager_download_all_text));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.progressContainer).getVisibility());
		button.performClick();
		assertEquals(offline, text(R.id.review_manager_download_all_text));
		assertEquals(View.GONE, hub.findViewById(R.id.progressContainer).getVisibility());

		button.performClick();
		// Polls the download singleton until it is no longer busy.
		waitFor(() -> !ReviewSpotting.getInstance().isBusy());
		assertEquals(2000, sound.length());
		assertEquals(offline, text(R.id.review_manager_download_all_text));
		assertEquals(hub.getString(R.string.review_manager_toast_info_popover), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePanelOpensByTapAndClosesByDragAndADragIsNoTap() throws Exception {
		score(1, DUE);
		open();
		View list = hub.findViewById(R.id.vocabularyListView);
		// The list stays disabled while the panel is closed, and is enabled once the panel opens.
		assertFalse(list.isEnabled());
		click(R.id.toggleClickHelperBottom);
		idle(500);
		assertTrue(list.isEnabled());
		View top = hub.findViewById(R.id.toggleClickHelperTop);
		// A drag on the top helper from 0 to 300 px closes the panel; it ends off the helper, so
		// no click is raised, as the comment below notes.
		touch(top, MotionEvent.ACTION_DOWN, 0);
		touch(top, MotionEvent.ACTION_MOVE, 100);
		touch(top, MotionEvent.ACTION_MOVE, 300);
		touch(top, MotionEvent.ACTION_UP, 300);
		idle(500);
		assertFalse(list.isEnabled());
		// The drag ended off the helper, so no tap came; the next tap counts.
		click(R.id.toggleClickHelperBottom);
		assertTrue(list.isEnabled());
	}

	private static void touch(View view, int action, float at) {
		// The same value is used for x and y, and both the down time and the event time are 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
		idle(0);
	}

	/**
	 * The service gets the intent the app started it with. Robolectric has no media session
	 * service, which hands what the service's controller sends on to its session: that is done
	 * here, as the session's binder receives it.
	 */
	private void command(ServiceController<VocabularyPlayerService> player, String command) throws Exception {
		// Each call hands the service the next intent that the app started it with.
		player.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
		if (command != null) {
			// Reads the service's private mediaSession field and the session's mCbStub binder,
			// then calls the named command on that binder by reflection; a renamed field or method
			// throws here.
			Object session = ((MediaSessionCompat) field(player.get(), "mediaSession")).getMediaSession();
			Object binder = field(session, "mCbStub");
			binder.getClass().getMethod(command, String.class, int.class, int.class).invoke(binder, app.getPackageName(), 0, 0);
		}
		idle(0);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class and not at its superclasses, so
		// the field must be declared there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void open() throws Exception {
		// The questionnaire is marked as already shown before the start page runs.
		app.getSharedPreferences("userInfo", 0).edit().putBoolean("didShowQuestionaire", true).commit();
		Activity start = Robolectric.buildActivity(CydelixAppStartPage.class).setup().get();
		// Four seconds of looper time let the start page launch the hub's intent, which is then
		// read from its shadow.
		idle(4000);
		// The hub is built from the very intent that the start page launched, so its extras are
		// those of a normal start.
		controller = Robolectric.buildActivity(CydelixMobileAndroidActivity.class, shadowOf(start).getNextStartedActivity());
		hub = controller.setup().get();
		waitForTasks();
		click(R.id.review_manager_button);
		waitForTasks();
		assertTrue(front() instanceof ReviewManagerActivity);
	}

	private Fragment front() {
		// The screen is found by the container id frag_right, not by the tag that the menu-screen
		// tests use.
		return hub.getSupportFragmentManager().findFragmentById(R.id.frag_right);
	}

	private String rows() {
		ListAdapter adapter = ((ListView) hub.findViewById(R.id.vocabularyListView)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			VocabularyListItem row = (VocabularyListItem) adapter.getItem(i);
			// Headers give their section title and words their plain learning text, which produces
			// strings such as [D, der Name, H, Hallo].
			rows.add(row.isSectionHeader() ? row.getSectionTitle() : row.getWord().getPlainLearningText());
		}
		return rows.toString();
	}

	private void click(int id) {
		hub.findViewById(id).performClick();
		idle(0);
	}

	private String text(int id) {
		return ((TextView) hub.findViewById(id)).getText().toString();
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by the given time and runs what falls due; 0 runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void score(int id, String reviewDate) {
		ScoreItem item = new ScoreItem();
		item.setItemId(id);
		// Every item gets the same update time, and its review date alone decides whether it is
		// due.
		item.setUpdatedOn(DUE);
		item.setReviewDate(reviewDate);
		UserDataStore.getInstance().saveScoredItem(item);
	}
}
