/*
 * Checks where the launcher page sends each kind of user: a new user to the age questionnaire, a
 * user who has answered it to the intro, and a signed-in user with a deep link to the hub.
 * launchAndRoute is the one shared path: it resolves the manifest's launcher intent, runs the
 * start page, lets the main looper run and returns the next started activity. The
 * "didShowQuestionaire" flag in the "userInfo" preferences picks between the two new-user routes.
 * Only the signed-in test starts a server, through SignedIn, and stopServer stops it after each
 * test.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.util.PageRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import server.StandInServer;

/**
 * The launcher as a new user and as a signed-in user with a deep link, and where it routes each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	/**
	 * Null unless the signed-in test has started a server; it belongs to the current test only.
	 */
	private StandInServer server;

	@After
	public void stopServer() {
		// The two new-user tests never start a server, so the field is still null when they
		// finish.
		if (server != null)
			server.stop();
	}

	/** Launches the start page through the manifest's launcher intent and returns where it routes. */
	static Intent launchAndRoute(Intent extras) {
		Context app = RuntimeEnvironment.getApplication();
		// The page is resolved from the manifest and not named directly, so the test fails if the
		// launcher entry moves to another activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CydelixAppStartPage.class.getName(), launch.getComponent().getClassName());
		// Null in the new-user tests, which launch with no deep link.
		if (extras != null)
			launch.putExtras(extras);
		Activity page = Robolectric.buildActivity(CydelixAppStartPage.class, launch).setup().get();
		// Advances the main looper's clock by five seconds and runs what falls due, so routing
		// that the start page posts with a delay of up to five seconds has happened before the
		// next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(page).getNextStartedActivity();
		// getNextStartedActivity gives null when the page started nothing, and that case fails
		// here.
		assertNotNull(next);
		return next;
	}

	@Test
	public void newUserEntersTheFunnelAtTheQuestionnaire() {
		// With empty preferences the flag is unset, so the route is the questionnaire.
		assertEquals(QuestionaireHowOldActivity.class.getName(), launchAndRoute(null).getComponent().getClassName());
	}

	@Test
	public void newUserWhoAnsweredTheQuestionnaireGoesToTheIntro() {
		// commit writes synchronously, so the flag is in place before the start page reads it at
		// launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putBoolean("didShowQuestionaire", true).commit();

		assertEquals(SpinningEarthView.class.getName(), launchAndRoute(null).getComponent().getClassName());
	}

	@Test
	public void signedInUserGoesToTheHubWithTheLaunchersDeepLink() throws Exception {
		// The server must be running and pointed at before SignedIn.user, because the registration
		// goes to it.
		server = SignedIn.server();
		SignedIn.user("anna@example.org");
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putBoolean("didShowQuestionaire", true).commit();
		// The route names the tutorial list and the UUID names the course, whose UUID is checked
		// again in the hub.
		Intent link = new Intent().putExtra("com.cydelix.mobile.android.DEEPLINK", PageRoutes.routeTutorials)
				.putExtra("com.cydelix.mobile.android.UUID", "c0a8e001-0000-4000-8000-000000000012");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent next = launchAndRoute(link);
		assertEquals(CydelixMobileAndroidActivity.class.getName(), next.getComponent().getClassName());
		// The hub puts the COURSE extra into its own intent (read further down), so a copy taken
		// before setup is the intent as it was delivered.
		Intent delivered = new Intent(next);
		ActivityController<CydelixMobileAndroidActivity> controller = Robolectric.buildActivity(CydelixMobileAndroidActivity.class, next).setup();
		CydelixMobileAndroidActivity hub = controller.get();
		// Runs the fragment transactions that the deep link queued on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TutorialListFragment.class, hub.getSupportFragmentManager().findFragmentById(R.id.frag_right).getClass());
		Course course = hub.getIntent().getParcelableExtra("com.cydelix.mobile.android.COURSE");
		assertEquals("c0a8e001-0000-4000-8000-000000000012", course.getUuid());

		// Recreated from its saved state and the intent as delivered, as after a configuration change, the hub
		// keeps its screens and opens the link no second time.
		int screens = hub.getSupportFragmentManager().getBackStackEntryCount();
		Bundle state = new Bundle();
		// Follows the lifecycle of a configuration change: pause, stop, save state, then destroy.
		controller.pause().stop().saveInstanceState(state).destroy();
		hub = Robolectric.buildActivity(CydelixMobileAndroidActivity.class, delivered).setup(state).get();
		shadowOf(Looper.getMainLooper()).idle();
		// An equal back stack count shows that the restored hub did not push the linked screen a
		// second time.
		assertEquals(screens, hub.getSupportFragmentManager().getBackStackEntryCount());
	}
}
