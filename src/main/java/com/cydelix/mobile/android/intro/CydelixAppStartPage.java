package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.data.DataRefresher;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.util.ImageCache;
import com.cydelix.mobile.android.en.version.AppInfo;

/**
 * The launcher. It starts what the app needs, plays the intro animation and then routes on: a
 * user still signed in from before this single-language app had its funnel (who never saw its
 * questionnaire) sees the existing-user pages once, any other signed-in user goes to the hub
 * through StartPageReceiver with the launcher's extras (deep links), and anyone else enters the
 * funnel, which ends at signing in (CydelixWhyRegisterActivity).
 */
public class CydelixAppStartPage extends ActionBarActivity {

	/** Local broadcast that hands a signed-in user on to the hub. */
	static final String ACTION_DID_LOGIN = "com.cydelix.mobile.android.DID_LOGIN";

	/**
	 * Set once the page has routed on, whichever of the animation end and the timeout came first,
	 * and when the page goes away. A pending timeout then does nothing.
	 */
	boolean timeoutCancelled = false;

	/** The tracker and its worker thread are started once per process. */
	private static boolean trackerStarted = false;

	private StartPageReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.init(this);
		DataRefresher.refresh(this);
		ImageBlacklist.loadBlacklist();
		if (!trackerStarted) {
			trackerStarted = true;
			if (AppInfo.isMultiLanguageApp(this)) {
				EventTracker.initDefault(getApplicationContext(), true);
			}
			else {
				EventTracker.init(getApplicationContext(), true, LanguageManager.getLearningLanguage().getIsoCode());
			}
		}
		ImageCache.initialize(getApplicationContext(), OrientationHelper.isTabletLayout(this) ? "high" : "medium");

		OrientationHelper.applyOrientation(this);
		setContentView(R.layout.start_page);
		ContentDatabase.isNotReady(this);

		receiver = new StartPageReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_DID_LOGIN));

		Animation intro = new AlphaAnimation(0.f, 1.f);
		intro.setDuration(1500);
		intro.setAnimationListener(new StartPageAnimationEndListener(this));
		findViewById(R.id.start_page_logo).startAnimation(intro);

		// Routes on if the animation does not end, for example when the logo is never drawn.
		new Handler().postDelayed(new StartPageTimeoutRunnable(this), 3000);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setCurrentView("CydelixAppStartPage");
	}

	@Override
	protected void onDestroy() {
		timeoutCancelled = true;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	final void onIntroAnimationEnd() {
		if (!timeoutCancelled) {
			timeoutCancelled = true;
			routeOn();
		}
	}

	final void onStartTimeout() {
		timeoutCancelled = true;
		routeOn();
	}

	private void routeOn() {
		if (AccountService.isLoggedIn() && !AppInfo.isMultiLanguageApp(this) && !UserPreferences.getInstance().didShowQuestionnaire()) {
			// Only the questionnaire sets its flag, so it is set here too: the pages show once.
			getSharedPreferences("userInfo", 0).edit().putBoolean("didShowQuestionaire", true).commit();
			startActivity(new Intent(this, FunnelExistingUserActivity.class));
			finish();
		}
		else if (AccountService.isLoggedIn()) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_DID_LOGIN));
		}
		else {
			// A multi-language app first asks for the language to learn. A single-language app
			// starts with the questionnaire, or with the intro once that was shown.
			Class<?> next;
			if (AppInfo.isMultiLanguageApp(this))
				next = FunnelLanguageSelectionActivity.class;
			else if (UserPreferences.getInstance().didShowQuestionnaire())
				next = SpinningEarthView.class;
			else
				next = QuestionaireHowOldActivity.class;
			// The page stays below the funnel, so that signing in (DID_LOGIN) and "back to start"
			// return to it with CLEAR_TOP.
			startActivity(new Intent(this, next).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		}
	}
}
