package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

/**
 * The intro at the end of the funnel: the earth turns below drifting clouds while the user pages
 * through the texts. The last page has none; it starts the finale, in which the clouds and texts
 * fade out, a pin drops onto the earth and the button on to registration slides up.
 */
public class SpinningEarthView extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	View earthContainer;
	View earthImage;
	private ViewPager pager;
	private final Handler handler = new Handler();
	/** The earth keeps turning until the finale stops it, and again once it has settled. */
	private boolean spinning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationHelper.applyOrientation(this);
		setContentView(R.layout.spinning_earth_view);

		earthContainer = findViewById(R.id.earthContainer);
		earthImage = findViewById(R.id.earthImage);
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new SpinningEarthPagerAdapter(this, getSupportFragmentManager()));
		pager.setOnPageChangeListener(this);
		findViewById(R.id.spinning_earth_next_button).setOnClickListener(this);

		// The clouds drift to and fro until the finale stops them (HideCloudsListener).
		int[] clouds = { R.id.cloudView0, R.id.cloudView1, R.id.cloudView2, R.id.cloudView3 };
		for (int i = 0; i < clouds.length; i++) {
			FunnelExistingUserActivity.startCloudAnimation(findViewById(clouds[i]), i % 2 == 0 ? -30 : 30, 5000 + 1000 * i);
		}

		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setCurrentView("SpinningEarthView");
	}

	/**
	 * Starts one turn of the earth. EarthAnimationEndListener asks for the next one.
	 */
	final void refresh() {
		Animation turn = new RotateAnimation(0.f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(8000);
		turn.setInterpolator(new LinearInterpolator());
		turn.setAnimationListener(new EarthAnimationEndListener(this));
		earthImage.startAnimation(turn);
	}

	final void onTurnEnd() {
		if (spinning) {
			handler.post(new EarthRefreshRunnable(this));
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The last page carries no text; the finale starts once the swipe has settled.
		if (position == pager.getAdapter().getCount() - 1 && spinning) {
			handler.postDelayed(new EarthCallbackRunnable(this), 300);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Stops the earth, fades out the clouds and the texts and drops the pin. ScalePinListener then
	 * shrinks pin and earth, and the container widens and lifts the earth back up before it turns
	 * again (GrowLayoutAnimationListener, ResumeEarthListener).
	 */
	final void startFinale() {
		spinning = false;
		earthImage.clearAnimation();

		Animation fadeClouds = new AlphaAnimation(1.f, 0.f);
		fadeClouds.setDuration(500);
		fadeClouds.setAnimationListener(new HideCloudsListener(this));
		findViewById(R.id.cloudViews).startAnimation(fadeClouds);

		Animation fadeTexts = new AlphaAnimation(1.f, 0.f);
		fadeTexts.setDuration(500);
		fadeTexts.setAnimationListener(new HideViewListener(this, pager));
		pager.startAnimation(fadeTexts);

		View pin = findViewById(R.id.pinViewPin);
		pin.setVisibility(View.VISIBLE);
		int lift = ScreenScale.dpToPx(48, this);
		Animation drop = new TranslateAnimation(0.f, 0.f, -4 * lift, 0.f);
		drop.setDuration(600);
		drop.setInterpolator(new AccelerateInterpolator());
		drop.setAnimationListener(new ScalePinListener(this, 0.75f, lift));
		pin.startAnimation(drop);

		// Waits for the drop and the earth's dip, then widens the container and lifts it.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) earthContainer.getLayoutParams();
		FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, params.height);
		Animation hold = new AlphaAnimation(1.f, 1.f);
		hold.setDuration(1100);
		hold.setAnimationListener(new GrowLayoutAnimationListener(this, params, targetParams, -lift));
		earthContainer.startAnimation(hold);
	}

	/**
	 * The earth has settled: it turns again, and the button on to registration follows.
	 */
	final void onEarthSettled() {
		spinning = true;
		refresh();
		handler.postDelayed(new EarthAccessRunnable(this), 300);
	}

	final void showNextButton() {
		View button = findViewById(R.id.spinning_earth_next_button);
		Animation wait = new AlphaAnimation(0.f, 0.f);
		wait.setDuration(0);
		wait.setAnimationListener(new SlideUpThenShowListener(this, button));
		button.startAnimation(wait);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.spinning_earth_next_button) {
			startActivity(new Intent(this, CydelixWhyRegisterActivity.class));
		}
	}
}
