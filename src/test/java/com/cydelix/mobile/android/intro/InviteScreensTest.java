/*
 * Drives the invite, Facebook share and rating screens through the hub's menu and buttons, and
 * checks the intents they start. Each test opens the hub through the base class, brings a screen
 * up, taps its buttons and reads what was started from the Robolectric shadow of the hub activity.
 * The share test also checks that an edited message survives a pause and resume of the hub.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.util.PageRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest extends MenuScreenTest {

	@Test
	public void anInviteGoesOutByGooglePlusEMailAndSms() throws Exception {
		// A phone with an app that sends text.
		PackageManager pm = app.getPackageManager();
		// Telephony is switched on and the sender activity is given a filter for plain-text
		// ACTION_SEND in the default category, which makes up the phone with a texting app that
		// the comment above describes.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ComponentName sender = new ComponentName("org.example.send", "org.example.send.Send");
		shadowOf(pm).addActivityIfNotPresent(sender);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(sender, send);
		openHub();
		assertTrue(menu(R.id.action_invite) instanceof InviteFriendsFragment);
		// The expected text is the translated invite string: the Google button sends it with the
		// mobile link on a new line, while the e-mail and SMS buttons send it alone.
		String invite = LanguageManager.translate(app.getString(R.string.invite_email_text));

		click(R.id.invite_friends_screen_google_button);
		// The Google button starts its activity for a result, so it is read from the for-result
		// queue rather than through nextStarted().
		assertEquals(invite + "\nhttps://www.cydelix.com/mobile/", shadowOf(hub.get()).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.invite_friends_screen_email_button);
		// The intent the e-mail button starts carries the mail intent in EXTRA_INTENT, and the
		// type and text are checked on that inner intent.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		assertEquals(invite, mail.getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.invite_friends_screen_sms_button);
		assertEquals(invite, nextStarted().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFacebookPostKeepsTheEditedMessageAndShowsItsSuccess() throws Exception {
		// The account is added before openHub, so it is already there when the hub and the invite
		// screen are created.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.org", "com.facebook.auth.login"));
		openHub();
		menu(R.id.action_invite);
		click(R.id.invite_friends_screen_facebook_button);
		assertTrue(front() instanceof FacebookShareFragment);
		EditText message = (EditText) hub.get().findViewById(R.id.facebok_share_message_input_text);
		assertEquals(LanguageManager.translate(app.getString(R.string.invite_email_text)), message.getText().toString());
		message.setText("Lern mit mir Deutsch!");
		// The sign-in screen comes and goes.
		hub.pause().resume();
		assertEquals("Lern mit mir Deutsch!", message.getText().toString());
		click(R.id.facebook_share_message_submit_button);
		assertEquals(View.VISIBLE, hub.get().findViewById(R.id.facebook_share_success_message_screen).getVisibility());
		assertEquals(View.GONE, hub.get().findViewById(R.id.facebook_share_screen_content_view).getVisibility());
	}

	@Test
	public void theRatingScreenOpensTheAppsStorePage() throws Exception {
		// The deep-link extra with the rating route opens the rating screen directly, without a
		// menu tap.
		openHub(new Intent().putExtra("com.cydelix.mobile.android.DEEPLINK", PageRoutes.routeRating));
		assertTrue(front() instanceof RatingFragment);
		click(R.id.rating_screen_rate_button);
		// The store link is built from the app's own package name rather than a fixed one.
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
	}
}
