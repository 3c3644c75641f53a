package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;

/**
 * The launcher as a new user and as a signed-in user, and where it routes each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	private StandInServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Launches the start page through the manifest's launcher intent and returns where it routes. */
	private static Intent launchAndRoute(Intent extras) {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CydelixAppStartPage.class.getName(), launch.getComponent().getClassName());
		if (extras != null)
			launch.putExtras(extras);
		Activity page = Robolectric.buildActivity(CydelixAppStartPage.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void newUserEntersTheFunnelAtTheQuestionnaire() {
		assertEquals(QuestionaireHowOldActivity.class.getName(), launchAndRoute(null).getComponent().getClassName());
	}

	@Test
	public void newUserWhoAnsweredTheQuestionnaireGoesToTheIntro() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putBoolean("didShowQuestionaire", true).commit();

		assertEquals(SpinningEarthView.class.getName(), launchAndRoute(null).getComponent().getClassName());
	}

	@Test
	public void signedInUserGoesToTheHub() throws Exception {
		server = SignedIn.server();
		SignedIn.user("anna@example.org");

		assertEquals(CydelixMobileAndroidActivity.class.getName(), launchAndRoute(null).getComponent().getClassName());
	}

	@Test
	public void loginWithoutTheFunnelShowsTheExistingUserPages() throws Exception {
		server = SignedIn.server();
		SignedIn.user("ben@example.org");
		Intent didLogin = new Intent().putExtra("com.cydelix.mobile.android.DID_LOGIN", true);

		assertEquals(FunnelExistingUserActivity.class.getName(), launchAndRoute(didLogin).getComponent().getClassName());
	}
}
