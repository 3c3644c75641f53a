package com.cydelix.mobile.android.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingService;
import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.api.StandInTest;
import com.cydelix.mobile.android.en.billing.BillingManager;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.purchase.amazon.AmazonBillingService;
import com.cydelix.mobile.android.en.tracker.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The payment screen as the hub shows it, over both builds' billing stand-ins. Ann signs in
 * unpaid; the second tutorial of the example course is locked for her.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest extends StandInTest {

	/**
	 * The address registered before each test, which the purchase test later marks premium on the
	 * server.
	 */
	private static final String EMAIL = "ann@example.org";

	@Before
	public void signIn() throws Exception {
		// Each test is a new start of the app: no billing state and no screen stack stay behind.
		for (Class<?> service : new Class<?>[] { BillingManager.class, AmazonBillingService.class }) {
			// Nulling each class's static instance field by reflection is what leaves no billing
			// state behind; getDeclaredField throws NoSuchFieldException if the field is renamed,
			// which fails every test here.
			Field instance = service.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		FragmentNavigator.setStackDepth(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Tracking is initialised before each test because the tests read tracked events through
		// sentEvent.
		EventTracker.init(app, true, "DEU");
		register(EMAIL);
	}

	@After
	public void unplugStores() {
		// Putting plain store instances back undoes the anonymous overrides that some tests
		// install.
		PurchasingManager.store = new PurchasingManager.Store();
		InAppBillingService.store = new InAppBillingService.Store();
	}

	private void amazonBuild() {
		// Setting this flag in the package metadata that Robolectric keeps makes the hub run as
		// the Amazon build; the tests call it before building the hub.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putBoolean("is_amazon_build", true);
	}

	/** Starts the hub as the start page does and waits for the login refresh it starts. */
	private CydelixMobileAndroidActivity startHub(Intent intent) throws Exception {
		// Removing IsVocab first makes its return the sign that the login refresh has written its
		// preferences; without the removal the wait below could end at once.
		UserPreferences.context.getSharedPreferences("userInfo", 0).edit().remove("IsVocab").commit();
		// The intent's class is set to the hub, so a bare intent or a deep-link intent passed in
		// still starts the hub.
		CydelixMobileAndroidActivity hub = Robolectric.buildActivity(CydelixMobileAndroidActivity.class,
				intent.setClass(app, CydelixMobileAndroidActivity.class)).setup().get();
		// Polls until the login refresh has written IsVocab again, then waitForTasks lets the
		// other background tasks finish.
		waitFor(() -> UserPreferences.context.getSharedPreferences("userInfo", 0).contains("IsVocab"));
		waitForTasks();
		return hub;
	}

	/** Taps the second tutorial's button on the home screen. */
	private static void tapSecondTutorial(Activity hub) {
		// Tutorial buttons are tagged by their position counted from zero, so the String tag "1"
		// is the second tutorial.
		hub.findViewById(R.id.mainScrollView).findViewWithTag("1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean showsPayment(CydelixMobileAndroidActivity hub) {
		// The hub keeps its current screen under the tag MY_FRAGMENT, the same tag the menu-screen
		// tests look up.
		return hub.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT") instanceof PaymentFragment;
	}

	/** The offered periods, each as "title: price, price per month". */
	private static List<String> offers(Activity hub) {
		List<String> offers = new ArrayList<>();
		ViewGroup buttons = (ViewGroup) hub.findViewById(R.id.buttonContainer);
		// There is one entry per child of the button container, in screen order, so the expected
		// lists below must keep that order too.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View item = buttons.getChildAt(i);
			offers.add(((TextView) item.findViewById(R.id.payment_screen_title)).getText() + ": "
					+ ((TextView) item.findViewById(R.id.payment_screen_pricingLabel)).getText() + ", "
					+ ((TextView) item.findViewById(R.id.payment_screen_pricingLabel_per_month)).getText());
		}
		return offers;
	}

	private static void choose(Activity hub, int months) {
		// Period buttons are tagged with their month count as an Integer, so findViewWithTag(12)
		// matches the 12-month button through equals.
		hub.findViewById(R.id.buttonContainer).findViewWithTag(months).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertStillLocked(CydelixMobileAndroidActivity hub) {
		// Back closes the payment screen; then the user is still not premium, and tapping the
		// tutorial again brings the payment screen back.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(showsPayment(hub));
		assertFalse(AccountService.isPremium());
		tapSecondTutorial(hub);
		assertTrue(showsPayment(hub));
	}

	@Test
	public void googlePlayOffersTwoPeriodsAndAPurchaseStaysUnpaid() throws Exception {
		CydelixMobileAndroidActivity hub = startHub(new Intent());
		tapSecondTutorial(hub);
		assertTrue(showsPayment(hub));
		// The monthly figure is cut to whole cents, not rounded: 79,99 / 12 = 6,665… shows as
		// 6,66, and in the Amazon list 44,99 / 6 = 7,498… shows as 7,49.
		assertEquals(Arrays.asList("1 month: 9,99 € for one month, 9,99 € per month",
				"12 months: 79,99 € for 12 months, 6,66 € per month"), offers(hub));

		choose(hub, 12);
		// With the default store nothing is started for a result, and both the selection event and
		// the failure event carry the chosen period of 12.
		assertNull(shadowOf(hub).getNextStartedActivityForResult());
		assertEquals(12, sentEvent("in_app_purchase:period_selected").getInt("period"));
		assertEquals(12, sentEvent("in_app_purchase:failure").getInt("period"));
		assertStillLocked(hub);
	}

	@Test
	public void amazonWaitsForTheStoreThenOffersFourPeriodsAndAPurchaseStaysUnpaid() throws Exception {
		amazonBuild();
		Intent deepLink = new Intent(app, CydelixMobileAndroidActivity.class).putExtra("com.cydelix.mobile.android.DEEPLINK", "payment");
		ActivityController<CydelixMobileAndroidActivity> controller = Robolectric.buildActivity(CydelixMobileAndroidActivity.class, deepLink);
		// The activity is created, started, post-created and resumed but not yet made visible, so
		// the screen still shows its spinner and hides its body.
		CydelixMobileAndroidActivity hub = controller.create().start().postCreate(null).resume().get();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.payment_screen_loading_spinner).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.payment_screen_body).getVisibility());

		// Only after visible() and an idle of the main looper does the spinner go away and the
		// four periods appear.
		controller.visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, hub.findViewById(R.id.payment_screen_loading_spinner).getVisibility());
		assertEquals(Arrays.asList("1 month: 9,99 € for one month, 9,99 € per month",
				"3 months: 24,99 € for 3 months, 8,33 € per month", "6 months: 44,99 € for 6 months, 7,49 € per month",
				"12 months: 79,99 € for 12 months, 6,66 € per month"), offers(hub));

		choose(hub, 3);
		assertEquals(3, sentEvent("in_app_purchase:failure").getInt("period"));
		assertStillLocked(hub);
	}

	@Test
	public void aStoreThatCantBeReachedShowsTheAmazonErrorText() throws Exception {
		amazonBuild();
		// A store whose getUserId returns null stands for a store that can't be reached, which the
		// test name describes.
		PurchasingManager.store = new PurchasingManager.Store() {
			@Override
			public String getUserId() {
				return null;
			}
		};
		// startHub gets the payment deep link here, so the payment screen is reached without
		// tapping a tutorial.
		CydelixMobileAndroidActivity hub = startHub(new Intent().putExtra("com.cydelix.mobile.android.DEEPLINK", "payment"));
		TextView error = (TextView) hub.findViewById(R.id.payment_screen_error_text);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(app.getString(R.string.payments_not_available_amazon), error.getText().toString());
		assertEquals(View.GONE, hub.findViewById(R.id.payment_screen_body).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.payment_screen_loading_spinner).getVisibility());
	}

	@Test
	public void aPaidPurchaseUnlocksTheTutorialAfterTheLoginRefresh() throws Exception {
		// The overridden getBuyIntent gives the purchase a screen to start for a result, and the
		// sku extra lets the test check which product was asked for.
		InAppBillingService.store = new InAppBillingService.Store() {
			@Override
			public Intent getBuyIntent(String sku) {
				return new Intent("test.PURCHASE_SCREEN").putExtra("sku", sku);
			}
		};
		CydelixMobileAndroidActivity hub = startHub(new Intent());
		tapSecondTutorial(hub);
		choose(hub, 1);
		ShadowActivity.IntentForResult screen = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals("deu_1m", screen.intent.getStringExtra("sku"));

		// The store charges Ann and tells the server; the purchase screen answers bought.
		server.setPremium(EMAIL, "DEU", "2099-12-31");
		// Marking the account premium on the server does not change the app by itself; premium
		// shows only after the purchase result below.
		assertFalse(AccountService.isPremium());
		// The result carries RESULT_OK together with the store's OK response code, and waitFor
		// then polls until the app reports premium, which the test name puts after the login
		// refresh.
		shadowOf(hub).receiveResult(screen.intent, Activity.RESULT_OK,
				new Intent().putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK));
		waitFor(AccountService::isPremium);

		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		tapSecondTutorial(hub);
		assertFalse(showsPayment(hub));
		// Two getParent() steps go up from the tutorial button to the page view that holds the
		// lock icon; the test depends on that nesting depth.
		View page = (View) hub.findViewById(R.id.mainScrollView).findViewWithTag("1").getParent().getParent();
		assertEquals(View.GONE, page.findViewById(R.id.lessonLock).getVisibility());
		// Tapping a second time checks that the tutorial still opens without the payment screen.
		tapSecondTutorial(hub);
		assertFalse(showsPayment(hub));
	}
}
