/*
 * Exercises account handling against the server object inherited from StandInTest: registration,
 * log-out, log-in by password and by sign-in token, the premium flag, and the server's checks for
 * addresses, names, password resets and feedback. LoginTask is run with execute().get(), so each
 * assertion sees the finished result. That result is null for a successful log-in and otherwise
 * the message shown to the user. Calls that return a response object report status 0 on success,
 * and getMessage carries the text of a refusal.
 */
package com.cydelix.mobile.android.en.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydelix.mobile.android.en.api.ItemMerger;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.intro.SignInType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest extends StandInTest {

	@Test
	public void aUserRegistersLogsInAndGetsThePremiumOfTheAccount() throws Exception {
		register("ann@example.org");
		// register leaves the user logged in, and logout must clear that state before the password
		// cases.
		assertTrue(AccountService.isLoggedIn());
		AccountService.logout();
		assertFalse(AccountService.isLoggedIn());

		// A wrong password returns the message and leaves the user logged out.
		assertEquals("The e-mail address or the password is wrong.",
				new LoginTask(null, SignInType.NORMAL, "ann@example.org", "secret2").execute().get());
		assertFalse(AccountService.isLoggedIn());
		// A right password stores the user name, but premium stays off because the server has not
		// marked the account paid yet.
		assertNull(new LoginTask(null, SignInType.NORMAL, "ann@example.org", "secret1").execute().get());
		assertEquals("ann@example.org", UserPreferences.getUserName());
		assertFalse(AccountService.isPremium());

		// Paid on the server: the refresh at the next start stores the signed premium flag.
		server.setPremium("ann@example.org", "DEU", "2099-12-31");
		// The refresh reads the paid state from the server, and isPremium turns true only after
		// it.
		assertEquals(0, AccountService.refreshLogin().getStatus());
		assertTrue(AccountService.isPremium());
	}

	@Test
	public void signInTokensMailsChecksAndFeedbackAnswerWithTheServersMessages() throws Exception {
		register("ann@example.org");
		AccountService.logout();
		// Each sign-in type accepts its own token prefix, and the stored user name follows the
		// address in the token, so a Google token for another address switches the user.
		assertNull(new LoginTask(null, SignInType.FACEBOOK, "fb:ann@example.org").execute().get());
		assertEquals("ann@example.org", UserPreferences.getUserName());
		assertNull(new LoginTask(null, SignInType.GOOGLEPLUS, "google:bob@example.org").execute().get());
		assertEquals("bob@example.org", UserPreferences.getUserName());
		// A token carrying the prefix of another sign-in type is refused with the server's
		// message.
		assertEquals("The sign-in could not be confirmed.",
				new LoginTask(null, SignInType.GOOGLEPLUS, "fb:bob@example.org").execute().get());

		// A registered address is refused, while an unknown one gets status 0.
		assertEquals("This e-mail address is already registered.", AccountService.validateEmail("ann@example.org").getMessage());
		assertEquals(0, AccountService.validateEmail("carl@example.org").getStatus());
		assertEquals("Please enter your first name.", AccountService.validateFirstName(" ").getMessage());
		// Resending the welcome mail succeeds for the registered address, while a reset for an
		// unknown address is refused.
		assertEquals(0, AccountService.resendWelcomeEmail("ann@example.org").getStatus());
		assertEquals("There is no account with this e-mail address.",
				AccountService.requestPasswordReset("carl@example.org").getMessage());
		// Blank feedback is refused; accepted text reaches the server, whose feedback() list holds
		// each message it received.
		assertEquals("Please write a message.", ItemMerger.submitFeedback(" ", 1, 2).getMessage());
		assertEquals(0, ItemMerger.submitFeedback("Danke!", 1, 2).getStatus());
		assertEquals("[Danke!]", server.feedback().toString());
	}
}
