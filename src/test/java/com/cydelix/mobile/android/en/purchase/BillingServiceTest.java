/*
 * Runs the Google Play and Amazon billing services, as BillingServiceFactory picks them, over
 * billing classes whose behaviour each test swaps through their static store fields. Each test
 * logs in, starts a purchase or a restore, and checks either for the purchase-failure event or
 * that AccountService.isPremium turns true. Work the services post to the main thread runs when
 * the main looper is idled. Work on AsyncTask's serial executor runs through waitForAmazonTasks,
 * and results that arrive later still are polled with waitFor.
 */
package com.cydelix.mobile.android.en.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.android.vending.billing.InAppBillingService;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.billing.BillingManager;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.purchase.amazon.AmazonBillingService;
import com.cydelix.mobile.android.en.tracker.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Both billing services as the app calls them, over the billing stand-ins, which answer unpaid
 * unless a test plugs in a paying store. Ann's account is paid on the server already, so her
 * access unlocks exactly when a purchase is recorded and the login refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest extends StandInTest {

	/**
	 * Milliseconds in a day, used to place subscription periods relative to now.
	 */
	private static final long DAY = 86400000L;

	private Activity activity;
	/**
	 * Records every availability value initialize reports, in order.
	 */
	private final List<Boolean> availability = new ArrayList<>();

	@Before
	public void logIn() throws Exception {
		// Tracking starts first so that sentEvent can read the purchase events.
		EventTracker.init(app, true, "DEU");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		register("ann@example.org");
		// The account is paid on the server before any purchase, so only the recording of a
		// purchase and the login refresh decide whether premium turns on.
		server.setPremium("ann@example.org", "DEU", "2099-12-31");
	}

	@After
	public void unplugStores() {
		// Puts back the default unpaid stores after every test; the fields are static, so a paying
		// store would otherwise carry over to the next test.
		PurchasingManager.store = new PurchasingManager.Store();
		InAppBillingService.store = new InAppBillingService.Store();
	}

	/**
	 * Sets the is_amazon_build flag in the app's manifest meta-data through Robolectric's package
	 * manager, and the factory then returns the Amazon service.
	 */
	private void amazonBuild() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putBoolean("is_amazon_build", true);
	}

	/** Waits for the purchase tasks the Amazon observer started. */
	private static void waitForAmazonTasks() throws Exception {
		// The serial executor runs its tasks one after another, so a countdown queued now runs
		// only after every purchase task queued before it; idling the main looper afterwards
		// delivers what those tasks posted.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void googlePlayShowsTheStorePricesAndAPurchaseStaysUnpaid() throws Exception {
		// Without the Amazon flag the factory returns the Google Play manager.
		BillingService billing = BillingServiceFactory.getBillingService(activity);
		assertTrue(billing instanceof BillingManager);
		billing.initialize(activity, availability::add);
		// Availability is reported once and straight away, before any looper idle.
		assertEquals(Arrays.asList(true), availability);
		// Prices are read from the store by language and number of months.
		assertEquals("9,99 €", billing.getPrice2("DEU", 1));
		assertEquals("79,99 €", billing.getPrice2("DEU", 12));

		billing.startPurchase(activity, "DEU", 12);
		// The default store gives no buy screen, so no activity is started and the failure event
		// is sent.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		sentEvent("in_app_purchase:failure");
		assertFalse(AccountService.isPremium());
	}

	@Test
	public void aPayingGooglePlayStoreLetsThePurchaseThroughAndTheRefreshUnlocks() throws Exception {
		// This store returns a buy intent, so startPurchase launches it for a result.
		InAppBillingService.store = new InAppBillingService.Store() {
			@Override
			public Intent getBuyIntent(String sku) {
				return new Intent("test.PURCHASE_SCREEN").putExtra("sku", sku);
			}
		};
		BillingService billing = BillingServiceFactory.getBillingService(activity);
		billing.initialize(activity, null);
		billing.startPurchase(activity, "DEU", 12);
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// The language and the month count map to the SKU deu_12m.
		assertEquals("deu_12m", screen.intent.getStringExtra("sku"));

		// The activity hands every result on, as the hub does; a cancelled purchase records nothing.
		assertTrue(BillingManager.getHelper().handleActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null));
		// The cancelled result is still handled, returning true, but it grants nothing.
		assertFalse(AccountService.isPremium());

		// An OK result with the OK response code records the purchase; premium turns on only after
		// the login refresh, so the test waits for it.
		Intent bought = new Intent().putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
		BillingManager.getHelper().handleActivityResult(screen.requestCode, Activity.RESULT_OK, bought);
		waitFor(AccountService::isPremium);
	}

	@Test
	public void aSubscriptionOwnedOnGooglePlayIsRecordedAtTheStart() throws Exception {
		// This store reports an owned monthly SKU, and initialize alone records it.
		InAppBillingService.store = new InAppBillingService.Store() {
			@Override
			public List<String> getOwnedSkus() {
				return Collections.singletonList("deu_1m");
			}
		};
		BillingServiceFactory.getBillingService(activity).initialize(activity, null);
		waitFor(AccountService::isPremium);
	}

	@Test
	public void amazonShowsTheStorePricesAndAPurchaseStaysUnpaid() throws Exception {
		amazonBuild();
		BillingService billing = BillingServiceFactory.getBillingService(activity);
		assertTrue(billing instanceof AmazonBillingService);
		billing.initialize(activity, availability::add);
		// Amazon reports availability through posted work, so the looper is idled before the
		// values are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(availability.contains(true));
		assertFalse(availability.contains(false));
		assertEquals("9,99 €", billing.getPrice2("DEU", 1));
		// The Amazon service also offers a three-month price.
		assertEquals("24,99 €", billing.getPrice2("DEU", 3));

		billing.startPurchase(activity, "DEU", 3);
		// Runs the posted purchase response before the failure event is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		sentEvent("in_app_purchase:failure");
		assertFalse(AccountService.isPremium());
	}

	@Test
	public void aPayingAmazonStoreLetsThePurchaseThroughAndTheRefreshUnlocks() throws Exception {
		amazonBuild();
		// Each purchase returns a receipt whose period starts now and has no end, so it counts as
		// running.
		PurchasingManager.store = new PurchasingManager.Store() {
			@Override
			public Receipt purchase(String userId, String sku) {
				return new Receipt(sku, "token-" + sku, new SubscriptionPeriod(new Date(), null));
			}
		};
		BillingService billing = BillingServiceFactory.getBillingService(activity);
		billing.initialize(activity, null);
		// The service has to finish initializing before the purchase starts.
		shadowOf(Looper.getMainLooper()).idle();
		billing.startPurchase(activity, "DEU", 6);
		waitFor(AccountService::isPremium);
	}

	@Test
	public void amazonRestoresOnlyASubscriptionThatStillRuns() throws Exception {
		amazonBuild();
		final Set<Receipt> history = new HashSet<>();
		PurchasingManager.store = new PurchasingManager.Store() {
			@Override
			public Set<Receipt> getReceipts(String userId) {
				return history;
			}
		};
		long now = System.currentTimeMillis();
		// A monthly subscription that ran 30 days and ended one day ago.
		history.add(new Receipt("deu_1m", "ended", new SubscriptionPeriod(new Date(now - 30 * DAY), new Date(now - DAY))));
		BillingService billing = BillingServiceFactory.getBillingService(activity);
		billing.initialize(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Lets the restore's purchase tasks finish, so the assertion that follows judges their
		// final outcome.
		waitForAmazonTasks();
		assertFalse(AccountService.isPremium());

		// Every user id starts the restore again.
		history.add(new Receipt("deu_12m", "yearly", new SubscriptionPeriod(new Date(now - DAY), null)));
		// A second initialize restores again and finds the yearly receipt that started yesterday
		// with no end, which still runs.
		billing.initialize(activity, null);
		waitFor(AccountService::isPremium);
	}
}
