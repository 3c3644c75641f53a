/*
 * Robolectric tests of the sign-in screens: the why-register screen's routing, stepwise e-mail
 * registration with the legal pages, login after a wrong password, password reset, account-based
 * login and registration, and the e-mail validation screen. Activities are built directly by
 * launch, and results of started-for-result screens are handed back by hand through receiveResult,
 * since Robolectric records started intents without running them. The private helpers click, type,
 * idle and assertError move the paused main looper forward by fixed amounts, so delayed views such
 * as the self-hiding error label are checked deterministically. The event tracker is initialised
 * before every test.
 */
package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The sign-in screens as the start page opens them, against the server stand-in; the Facebook and
 * Google+ stand-ins sign in with the Android accounts a test adds.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInTest {

	/**
	 * Prefix of the intent extra keys; for example X + "DID_LOGIN" gives
	 * com.cydelix.mobile.android.DID_LOGIN.
	 */
	private static final String X = "com.cydelix.mobile.android.";

	@Before
	public void startTracker() {
		// Runs before each test, so every screen launched below starts with an initialised
		// tracker.
		EventTracker.init(app, true, "DEU");
	}

	@Test
	public void whyRegisterOpensRegisterOrLogInAndGoesBackToTheStart() throws Exception {
		CydelixWhyRegisterActivity why = launch(CydelixWhyRegisterActivity.class, new Intent());
		click(why, R.id.registerNowButton);
		IntentForResult next = shadowOf(why).getNextStartedActivityForResult();
		// Request code 14 marks the register or login request started from the why-register
		// screen; each later receiveResult reuses next.intent, the intent of that request.
		assertEquals(14, next.requestCode);
		// Each screen's switch opens the other one.
		CydelixRegisterActivity register = launch(CydelixRegisterActivity.class, next.intent);
		click(register, R.id.login_register_switch_button);
		// Handing back the result the register screen set after its switch makes the why-register
		// screen start the login screen, and the login switch leads back to register.
		shadowOf(why).receiveResult(next.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		next = shadowOf(why).getNextStartedActivityForResult();
		CydelixLoginActivity login = launch(CydelixLoginActivity.class, next.intent);
		click(login, R.id.login_register_switch_button);
		shadowOf(why).receiveResult(next.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		next = shadowOf(why).getNextStartedActivityForResult();
		assertStarted(CydelixRegisterActivity.class, next.intent);
		click(why, R.id.loginButton);
		next = shadowOf(why).getNextStartedActivityForResult();
		assertStarted(CydelixLoginActivity.class, next.intent);
		// Closed: the screen stays.
		shadowOf(why).clearNextStartedActivities();
		login = launch(CydelixLoginActivity.class, next.intent);
		click(login, R.id.login_close_button);
		shadowOf(why).receiveResult(next.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertNull(shadowOf(why).getNextStartedActivity());
		assertFalse(why.isFinishing());

		// An OK result for the request starts the start page with DID_LOGIN set and finishes the
		// why-register screen.
		shadowOf(why).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
		Intent start = shadowOf(why).getNextStartedActivity();
		assertStarted(CydelixAppStartPage.class, start);
		assertTrue(start.getBooleanExtra(X + "DID_LOGIN", false));
		assertTrue(why.isFinishing());

		CydelixWhyRegisterActivity again = launch(CydelixWhyRegisterActivity.class, new Intent());
		click(again, R.id.backToStartButton);
		start = shadowOf(again).getNextStartedActivity();
		assertStarted(CydelixAppStartPage.class, start);
		// The flags are compared with equals, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag
		// set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags());
	}

	@Test
	public void aNewAccountRegistersStepByStep() throws Exception {
		CydelixRegisterActivity register = launch(CydelixRegisterActivity.class, new Intent());
		click(register, R.id.login_register_mail_button);
		click(register, R.id.register_continuePart1Button);
		// Each continue button validates its own step, and with the name empty the first step
		// stops with an error; later fields are awaited because they appear only after the step is
		// accepted.
		assertError(register, "Please enter your first name.");

		type(register, R.id.register_name_text, "Ann");
		click(register, R.id.register_continuePart1Button);
		waitFor(() -> register.findViewById(R.id.register_email_text).isShown());
		type(register, R.id.register_email_text, "ann@example.org");
		click(register, R.id.register_continuePart2Button);
		waitFor(() -> register.findViewById(R.id.register_password_text).isShown());

		type(register, R.id.register_password_text, "abc");
		click(register, R.id.register_register_button);
		// The privacy check comes before the length check: "abc" is too short too, yet the length
		// error appears only once privacy is accepted.
		assertError(register, "Please accept the privacy policy.");
		// The privacy page, fetched for the reference language, is accepted.
		click(register, R.id.register_privacy_button);
		IntentForResult privacy = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(1000, privacy.requestCode);
		CydelixWebViewActivity page = launch(CydelixWebViewActivity.class, privacy.intent);
		waitFor(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8").contains("<h1>Privacy</h1>"));
		click(page, R.id.acceptButton);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// The accept button's OK result is handed back by hand, and that is what checks the
		// privacy box.
		shadowOf(register).receiveResult(privacy.intent, Activity.RESULT_OK, null);
		assertTrue(((CheckBox) register.findViewById(R.id.register_privacy_checkbox)).isChecked());
		click(register, R.id.register_tos_button);
		assertEquals(LegalPage.Terms, shadowOf(register).getNextStartedActivity().getSerializableExtra(X + "TIP_TYPE"));

		click(register, R.id.register_register_button);
		assertError(register, "The password needs at least 6 characters.");
		type(register, R.id.register_password_text, "secret1");
		click(register, R.id.register_register_button);
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertTrue(AccountService.isLoggedIn());
		assertEquals("ann@example.org", UserPreferences.getUserName());
		assertEquals("Ann", app.getSharedPreferences("userInfo", 0).getString("UserNick", ""));
		sentEvent("registration:failure", "registration:success");

		// The legal pages are on the device now, so the next register screen fetches none.
		waitForTasks();
		// Waiting for pending tasks first means the count covers all earlier work, so an equal
		// count after launching a second register screen shows it queued no fetch.
		long tasks = AsyncTaskExecutor.lowPriorityExecutor.getTaskCount();
		launch(CydelixRegisterActivity.class, new Intent());
		assertEquals(tasks, AsyncTaskExecutor.lowPriorityExecutor.getTaskCount());
	}

	@Test
	public void aUserLogsOutFailsOnceWithAWrongPasswordAndLogsIn() throws Exception {
		register("ann@example.org");
		AccountService.logout();
		CydelixLoginActivity login = launch(CydelixLoginActivity.class, new Intent());
		click(login, R.id.login_register_mail_button);
		click(login, R.id.login_login_button);
		// With both fields empty the login fails with the same message as a wrong password; the
		// mail button is pressed again before each attempt because the error brings the provider
		// choice back.
		assertError(login, "The e-mail address or the password is wrong.");

		// The error brought the choice of providers back.
		click(login, R.id.login_register_mail_button);
		type(login, R.id.login_email_text, "ann@example.org");
		type(login, R.id.login_password_text, "secret2");
		click(login, R.id.login_login_button);
		// Only the error label's appearance is awaited here, and the user must still be logged
		// out.
		waitFor(() -> login.findViewById(R.id.errorLabel).isShown());
		assertFalse(AccountService.isLoggedIn());

		click(login, R.id.login_register_mail_button);
		// The e-mail typed in the previous attempt is kept, so only the password is typed again.
		type(login, R.id.login_password_text, "secret1");
		click(login, R.id.login_login_button);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("ann@example.org", UserPreferences.getUserName());
		sentEvent("login:failure", "login:success");
	}

	@Test
	public void aForgottenPasswordIsResetByMail() throws Exception {
		register("ann@example.org");
		AccountService.logout();
		CydelixLoginActivity login = launch(CydelixLoginActivity.class, new Intent());
		click(login, R.id.login_register_mail_button);
		click(login, R.id.passwordForgottenButton);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertStarted(CydelixResetPasswordActivity.class, next);

		CydelixResetPasswordActivity reset = launch(CydelixResetPasswordActivity.class, next);
		type(reset, R.id.reset_email_text, "carl@example.org");
		click(reset, R.id.resetButton);
		// An unknown address keeps the reset screen open with an error, while the registered one
		// finishes it and starts the completed screen.
		assertError(reset, "There is no account with this e-mail address.");
		type(reset, R.id.reset_email_text, "ann@example.org");
		click(reset, R.id.resetButton);
		waitFor(reset::isFinishing);
		next = shadowOf(reset).getNextStartedActivity();
		assertStarted(CydelixResetPasswordCompletedActivity.class, next);

		CydelixResetPasswordCompletedActivity completed = launch(CydelixResetPasswordCompletedActivity.class, next);
		click(completed, R.id.resetOKButton);
		assertTrue(completed.isFinishing());
	}

	@Test
	public void aFacebookAccountLogsIn() throws Exception {
		// Only an account of the type the button looks for exists, and the login takes its name as
		// the user name without any further input.
		addAccount("ann@example.org", "com.facebook.auth.login");
		CydelixLoginActivity login = launch(CydelixLoginActivity.class, new Intent());
		click(login, R.id.login_register_facebook_button);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("ann@example.org", UserPreferences.getUserName());
	}

	@Test
	public void aGoogleAccountAddedWhenAskedLogsIn() throws Exception {
		CydelixLoginActivity login = launch(CydelixLoginActivity.class, new Intent());
		click(login, R.id.login_register_google_button);
		// No Google account yet: the resolution asks for one.
		IntentForResult ask = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(android.provider.Settings.ACTION_ADD_ACCOUNT, ask.intent.getAction());
		addAccount("bob@example.org", "com.google");
		// The account is added while the add-account request is open, and that request's OK result
		// is then handed back, after which the login completes with the new account and stores
		// LoginType.
		shadowOf(login).receiveResult(ask.intent, Activity.RESULT_OK, null);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("bob@example.org", UserPreferences.getUserName());
		assertEquals("Google+", app.getSharedPreferences("userInfo", 0).getString("LoginType", ""));
	}

	@Test
	public void registeringThroughFacebookAndGooglePlusSignsIn() throws Exception {
		addAccount("bob@example.org", "com.google");
		CydelixRegisterActivity register = launch(CydelixRegisterActivity.class, new Intent());
		click(register, R.id.login_register_google_button);
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("bob@example.org", UserPreferences.getUserName());

		// Logging out between the two registrations makes the second button sign in the second
		// account instead of keeping the first.
		AccountService.logout();
		addAccount("carl@example.org", "com.facebook.auth.login");
		CydelixRegisterActivity again = launch(CydelixRegisterActivity.class, new Intent());
		click(again, R.id.login_register_facebook_button);
		waitFor(again::isFinishing);
		assertEquals("carl@example.org", UserPreferences.getUserName());
	}

	@Test
	public void theValidationMailIsSentAgainAndClosingRefreshesTheLogin() throws Exception {
		register("ann@example.org");
		EmailValidationActivity validation = launch(EmailValidationActivity.class, new Intent());
		assertEquals("ann@example.org", text(validation, R.id.email_validation_email_text_field));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				((TextView) validation.findViewById(R.id.email_validation_email_text_field)).getInputType());
		// The close icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.icon_close, shadowOf(((ImageView) validation.findViewById(R.id.email_validation_close_button)).getDrawable()).getCreatedFromResId());
		click(validation, R.id.email_validation_send_again_button);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The e-mail has been sent again.", ShadowToast.getTextOfLatestToast());

		type(validation, R.id.email_validation_email_text_field, "carl@example.org");
		click(validation, R.id.email_validation_send_again_button);
		assertError(validation, "There is no account with this e-mail address.");

		// Premium is set before closing, so the login refresh that closing triggers can bring it,
		// which waitFor then polls for.
		server.setPremium("ann@example.org", "DEU", "2099-12-31");
		click(validation, R.id.email_validation_close_button);
		assertEquals(Activity.RESULT_OK, shadowOf(validation).getResultCode());
		waitFor(AccountService::isPremium);
	}

	private void addAccount(String name, String type) {
		// The account goes into the shadow AccountManager of the application context, where the
		// sign-in code's account lookups see it.
		shadowOf(AccountManager.get(app)).addAccount(new Account(name, type));
	}

	/** The message shows in the error label, which goes after five seconds. */
	private static void assertError(Activity a, String message) throws Exception {
		waitFor(() -> a.findViewById(R.id.errorLabel).isShown());
		assertEquals(message, text(a, R.id.errorLabel));
		// Advancing the main looper clock by exactly five seconds lets the label's hide timer
		// fire, so the label must be hidden afterwards.
		idle(5000);
		assertFalse(a.findViewById(R.id.errorLabel).isShown());
	}

	private static void assertStarted(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	private static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible, and idle(0) then
		// runs work already posted to the main looper before the test touches views.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(0);
		return activity;
	}

	private static void idle(long ms) {
		// The main looper's clock moves forward by ms, and every task due by then runs; idle(0)
		// runs only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view, which must be on screen, and lets its animations run. */
	private static void click(Activity a, int id) {
		View view = a.findViewById(id);
		// The failure message names the view by its resource entry name.
		assertTrue("not shown: " + a.getResources().getResourceEntryName(id), view.isShown());
		view.performClick();
		idle(700);
	}
}
