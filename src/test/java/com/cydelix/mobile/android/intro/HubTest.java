/*
 * Drives the hub on Robolectric for a user who is signed in against a local server started before
 * each test and stopped after it. Screens opened by menu items, deep links, the home fragment's
 * own menu and the tutorial cards are read from the fragment in frag_right. Since the main looper
 * is idled before each read, fragment transactions have been applied by then. Back is sent as a
 * key press and each time pops the screen it opened, leaving frag_right empty, the stack depth
 * restored and the up arrow hidden. Further tests cover the missing-storage alert, the downloading
 * and starting of lessons, logging out and the daily reminder.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.trainer.CydelixTrainerActivity;
import com.cydelix.mobile.android.en.util.PageRoutes;
import com.cydelix.mobile.android.en.views.LockscreenFragment;
import com.cydelix.mobile.android.en.views.MoreLanguagesFragment;
import com.cydelix.mobile.android.en.views.ReviewManagerButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import server.StandInServer;

/**
 * The hub with a signed-in user: its menu, its deep links, the home screen and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	/**
	 * Started before each test and stopped after it, so that no state carries over from one test
	 * to the next.
	 */
	private StandInServer server;
	private ActivityController<CydelixMobileAndroidActivity> controller;
	private CydelixMobileAndroidActivity hub;

	@Before
	public void openHub() throws Exception {
		// The server is started and the user signed in before the hub is built, so the hub opens
		// already signed in.
		server = SignedIn.server();
		SignedIn.user("anna@example.org");
		controller = Robolectric.buildActivity(CydelixMobileAndroidActivity.class).setup();
		hub = controller.get();
		// Idling runs the work the hub posted while it was starting up.
		idle();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() {
		// Runs what is due without moving the clock, so the review screen's spin does not step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment front() {
		// Idling first applies pending fragment transactions, so the fragment read is the one on
		// screen now.
		idle();
		return hub.getSupportFragmentManager().findFragmentById(R.id.frag_right);
	}

	private boolean upShown() {
		// Tests only the home-as-up bit of the action bar's display options.
		return (hub.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	@Test
	public void eachMenuItemShowsItsScreenAndBackPopsIt() {
		int[] items = {R.id.action_courses, R.id.action_support, R.id.action_settings, R.id.action_more_languages,
				R.id.action_invite, R.id.action_unlock, R.id.action_lockscreen};
		Class<?>[] screens = {CourseListFragment.class, SupportSubjectFragment.class, SettingsFragment.class, MoreLanguagesFragment.class,
				InviteFriendsFragment.class, PaymentFragment.class, LockscreenFragment.class};
		// The stack depth is recorded before any menu item is clicked, and every back press must
		// return to it.
		int depth = FragmentNavigator.getStackDepth();
		for (int i = 0; i < items.length; i++) {
			shadowOf(hub).clickMenuItem(items[i]);
			assertEquals(screens[i], front().getClass());
			assertTrue(upShown());

			back();
			// After back, frag_right is empty again.
			assertNull(front());
			assertEquals(depth, FragmentNavigator.getStackDepth());
			assertFalse(upShown());
		}
	}

	private void back() {
		// Back goes through the hub's own onKeyDown rather than the system back handling.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void deepLink(String route, String uuid) {
		// A deep link arrives as a new intent carrying the route and UUID extras while the hub is
		// paused, and the hub resumes afterwards.
		controller.pause().newIntent(new Intent().putExtra("com.cydelix.mobile.android.DEEPLINK", route).putExtra("com.cydelix.mobile.android.UUID", uuid)).resume();
	}

	@Test
	public void eachDeepLinkShowsItsScreen() {
		String[] routes = {PageRoutes.routePayment, PageRoutes.routeRating, PageRoutes.routeInviteFriends, PageRoutes.routeCourses,
				PageRoutes.routeSettings, PageRoutes.routeSupport, PageRoutes.routeReview};
		Class<?>[] screens = {PaymentFragment.class, RatingFragment.class, InviteFriendsFragment.class, CourseListFragment.class,
				SettingsFragment.class, SupportSubjectFragment.class, ReviewManagerActivity.class};
		for (int i = 0; i < routes.length; i++) {
			deepLink(routes[i], null);
			// The route is the failure message, so a failing entry names its link.
			assertEquals(routes[i], screens[i], front().getClass());
			back();
			assertNull(front());
		}

		// The terms route does not show a fragment; it starts the web view activity.
		deepLink(PageRoutes.routeTerms, null);
		Intent terms = shadowOf(hub).getNextStartedActivity();
		assertEquals(CydelixWebViewActivity.class.getName(), terms.getComponent().getClassName());
		// The legal page to show is passed as a serializable extra.
		assertEquals(LegalPage.Terms, terms.getSerializableExtra("com.cydelix.mobile.android.TIP_TYPE"));
	}

	@Test
	public void menuOffersUnlockOrRatingByPremiumAndTheReviewButtonOpensTheReview() throws Exception {
		// The home fragment adds its own items to a fresh menu, so their visibility can be read
		// without the action bar.
		Fragment home = hub.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
		MenuBuilder menu = new MenuBuilder(hub);
		home.onCreateOptionsMenu(menu, hub.getMenuInflater());
		// Without premium, the menu offers unlock and hides rating.
		assertTrue(menu.findItem(R.id.action_unlock).isVisible());
		assertFalse(menu.findItem(R.id.action_rate).isVisible());

		ReviewManagerButton review = (ReviewManagerButton) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_review));
		// The review item's action view opens the review screen in frag_right.
		review.onCreateActionView().performClick();
		assertEquals(ReviewManagerActivity.class, front().getClass());
		back();

		server.setPremium("anna@example.org", "DEU", null);
		// The server now reports the user as premium, and refreshing the login picks this up.
		AccountService.refreshLogin();
		// The menu is cleared before it is built again, so the old items do not remain.
		menu.clear();
		home.onCreateOptionsMenu(menu, hub.getMenuInflater());
		// With premium, the items swap: rating is shown and unlock is hidden.
		assertTrue(menu.findItem(R.id.action_rate).isVisible());
		assertFalse(menu.findItem(R.id.action_unlock).isVisible());
		shadowOf(hub).clickMenuItem(R.id.action_rate);
		assertEquals(RatingFragment.class, front().getClass());
	}

	@Test
	public void withoutStorageOnlyTheAlertShowsAndItsOkFinishes() {
		// With unmounted storage, the hub shows only an alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		CydelixMobileAndroidActivity bare = Robolectric.buildActivity(CydelixMobileAndroidActivity.class).setup().get();

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The alert's positive button finishes the hub.
		assertTrue(bare.isFinishing());
	}

	private View card(int page) {
		ViewPager pager = (ViewPager) hub.findViewById(R.id.mainScrollView);
		// Returns the view of the fragment that the pager's adapter holds for the given card.
		return ((TutorialPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private View startButton(int page) {
		return card(page).findViewById(R.id.start_button);
	}

	@Test
	public void eachTutorialCardShowsItsPicture() throws Exception {
		// Waits until the picture on each of the first two cards has a bitmap.
		for (int page = 0; page < 2; page++) {
			ImageView picture = (ImageView) card(page).findViewById(R.id.tutorialImageView);
			StandInTest.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		}
	}

	@Test
	public void freeTutorialStartsItsLessonAndTheResultMovesToTheNextPage() {
		// The first card's tutorial is free.
		startButton(0).performClick();
		ShadowActivity.IntentForResult lesson = shadowOf(hub).getNextStartedActivityForResult();
		// The tutorial has speech exercises, so the first lesson asks about the microphone first.
		assertEquals(SpeechRecognitionActivity.class.getName(), lesson.intent.getComponent().getClassName());
		Tutorial tutorial = lesson.intent.getParcelableExtra("com.cydelix.mobile.android.TUTORIAL");
		// The tutorial passed to the opt-in is the free one from the first card.
		assertTrue(tutorial.isFree());

		// A successful result from the lesson moves the pager on to the next card.
		shadowOf(hub).receiveResult(lesson.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, ((ViewPager) hub.findViewById(R.id.mainScrollView)).getCurrentItem());
	}

	@Test
	public void foodDownloadsItsOwnMediaFromTheHomeScreenAndOpensOnItsFirstPage() throws Exception {
		shadowOf(hub).clickMenuItem(R.id.action_courses);
		ListView courses = ((CourseListFragment) front()).getListView();
		// The second course opens the list of its tutorials.
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		assertEquals(TutorialListFragment.class, front().getClass());
		ListView tutorials = (ListView) hub.findViewById(R.id.listView);
		tutorials.performItemClick(tutorials.getChildAt(1), 1, 1);
		// Choosing a tutorial closes the lists and shows that tutorial on the first card.
		assertNull(front());
		TextView start = (TextView) startButton(0);
		assertEquals("Food", ((TextView) card(0).findViewById(R.id.tutorialTitleText)).getText().toString());
		// While its media are missing, the start button offers to download them.
		assertEquals(hub.getString(R.string.button_label_download), start.getText().toString());

		start.performClick();
		// The label changes to start once the download has finished.
		StandInTest.waitFor(() -> start.getText().toString().equals(hub.getString(R.string.button_label_start)));
		// Only the tutorial's own images and sounds are saved; a file with the next image id is
		// not downloaded.
		for (String file : new String[] {AppUtils.getImagesDir() + "5056.jpg", AppUtils.getImagesDir() + "5057.jpg",
				AppUtils.getSoundsDir() + "6056.mp3", AppUtils.getSoundsDir() + "6057.mp3"}) {
			assertTrue(file, new File(file).length() > 0);
		}
		assertFalse(new File(AppUtils.getImagesDir() + "5058.jpg").exists());

		// With the media in place, the same button starts the trainer.
		start.performClick();
		Intent lesson = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(CydelixTrainerActivity.class.getName(), lesson.getComponent().getClassName());
		CydelixTrainerActivity trainer = Robolectric.buildActivity(CydelixTrainerActivity.class, lesson).setup().get();
		ImageView picture = (ImageView) trainer.findViewById(R.id.image_bubble_image);
		StandInTest.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		// This tutorial's lesson has a single exercise, so both counters read 1.
		assertEquals("1", ((TextView) trainer.findViewById(R.id.trainer_count_current)).getText().toString());
		assertEquals("1", ((TextView) trainer.findViewById(R.id.trainer_count_total)).getText().toString());
	}

	@Test
	public void lockedTutorialOpensPayment() {
		// The second card's tutorial is locked.
		startButton(1).performClick();

		assertEquals(PaymentFragment.class, front().getClass());
		// A locked tutorial shows payment in frag_right and starts no activity.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void logOutReturnsToTheStartPage() {
		shadowOf(hub).clickMenuItem(R.id.action_settings);
		// Logging out asks for confirmation, and the alert's positive button confirms it.
		front().getView().findViewById(R.id.my_cydelix_logout_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertFalse(AccountService.isLoggedIn());
		// After logout, the hub starts the start page and finishes itself.
		assertEquals(CydelixAppStartPage.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hub.isFinishing());
	}

	@Test
	public void dailyReminderIsScheduledAndItsNotificationOpensTheStartPage() {
		// Starting the hub schedules an alarm whose intent goes to the notification receiver.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) hub.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalNotificationReceiver.class.getName(), reminder.getComponent().getClassName());

		// The receiver is called directly with the alarm's intent, and it posts notification 1.
		new LocalNotificationReceiver().onReceive(hub, reminder);
		Notification notification = shadowOf((NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens the start page.
		assertEquals(CydelixAppStartPage.class.getName(), tap.getComponent().getClassName());
	}
}
