/*
 * Shows a paged intro for existing users and keeps a shared headline and description in step with
 * the swipe. onCreate connects the ViewPager to its adapter and to this activity as page listener,
 * then starts two looping cloud drifts. While the user swipes, onPageScrolled picks whichever page
 * is nearer, fills both text views from string resources and sets their opacity from the swipe
 * offset, and onPageSelected recolours the indicator views. onClick starts the main activity with
 * or without a flag, depending on the button id, and finishes this screen.
 */
package com.cydelix.mobile.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;

/**
 * Four-page pager whose headline and description follow the swipe position with a cross-fade; two
 * buttons hand off to CydelixMobileAndroidActivity.
 */
public class FunnelExistingUserActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, OnClickListener {
	/**
	 * Looked up once in onCreate and rewritten on every scroll callback, so they must be assigned
	 * before the pager can report a scroll.
	 */
	private TextView headLine;
	private TextView descriptionText;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		OrientationHelper.applyOrientation(this);
		setContentView(R.layout.funnel_existing_user_info);

		headLine = (TextView) findViewById(R.id.headLine);
		descriptionText = (TextView) findViewById(R.id.descriptionText);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		FunnelExistingUserPagerAdapter adapter = new FunnelExistingUserPagerAdapter(this, this.getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Registering this activity is what drives the text, the fades and the indicators from the
		// pager's position.
		viewPager.setOnPageChangeListener(this);
		
		View cloudView0 = findViewById(R.id.cloudView0);
		// The two clouds drift in opposite directions (30 dp left, 30 dp right) with different
		// periods, 6 s and 5 s, so their motion does not line up.
		startCloudAnimation(cloudView0, -30, 6000);
		
		View cloudView1 = findViewById(R.id.cloudView1);
		startCloudAnimation(cloudView1, 30, 5000);
		
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {

		case R.id.freeWordsButton:
			Intent i1 = new Intent();
			// This extra is the only difference between the two buttons; the lesson button sends
			// an intent with no extras.
			i1.putExtra("gotoFreeWords", true);
			startCydelixMobile(i1);
			break;

		case R.id.freeNewLessonButton:
			Intent i2 = new Intent();
			startCydelixMobile(i2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sets the target on the caller's intent so any extras already on it are kept, then finishes
	 * this activity so Back does not return to the intro.
	 */
	private void startCydelixMobile(Intent intent) {
		intent.setClass(this, CydelixMobileAndroidActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setCurrentView("FunnelExistingUserActivity");
	}
	
	/******************************************************************************
	 PRIVATE
	 ******************************************************************************/

	static void startCloudAnimation(View v, int distance, int duration)
	{
		// Moves only along x, from 0 to the dp distance converted to pixels; a negative distance
		// moves left.
		Animation animation = new TranslateAnimation(0, ScreenScale.dpToPx(distance,v.getContext()), 0, 0);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// REVERSE combined with INFINITE makes the view swing out and back for as long as it is
		// shown.
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		v.setAnimation(animation);
	}
	
	/**
	 * A zero-length AlphaAnimation from alpha to alpha, with fill before and after, holds the view
	 * at that opacity. Each call replaces the previous hold on the view.
	 */
	private static void fadeView(View view, float alpha) {
		Animation animation = new AlphaAnimation(alpha, alpha);
		
		animation.setFillEnabled(true);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setDuration(0);
		
		view.startAnimation(animation);
	}


	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Past the midpoint, the next page's text is shown. Example: position 1 with offset 0.7
		// shows page 3's title (case 2).
		if (positionOffset > 0.5) {
			position = position + 1;
		}
					
		// Positions outside 0 to 3 match no case and leave the current text unchanged.
		switch (position)
		{
		case 0:
			headLine.setText(this.getResources().getText(R.string.android_single_language_app_migration_page_1_title));
			// Page 1's description is three strings joined by newlines, and page 2's is two.
			String text = this.getResources().getText(R.string.android_single_language_app_migration_page_1_text_1).toString() + "\n";
			text += this.getResources().getText(R.string.android_single_language_app_migration_page_1_text_2).toString();
			text += "\n";
			text += this.getResources().getText(R.string.android_single_language_app_migration_page_1_text_3).toString();
			descriptionText.setText(text);
			break;
		case 1:
			headLine.setText(this.getResources().getText(R.string.android_single_language_app_migration_page_2_title));
			text = this.getResources().getText(R.string.android_single_language_app_migration_page_2_text_1).toString() + "\n";
			text += this.getResources().getText(R.string.android_single_language_app_migration_page_2_text_2).toString();
			descriptionText.setText(text);
			break;
		case 2:
			headLine.setText(this.getResources().getText(R.string.android_single_language_app_migration_page_3_title));
			descriptionText.setText(this.getResources().getText(R.string.android_single_language_app_migration_page_3_text_1));
			break;
		case 3:
			headLine.setText(this.getResources().getText(R.string.android_single_language_app_migration_page_4_title));
			// The last page has a title only, so the previous description is cleared.
			descriptionText.setText("");
			break;

		default:
		}		
		
		float alphaVal;

		// Opacity forms a V over the offset: 0 gives 1, 0.25 gives 0.5, 0.5 gives 0 (through the
		// else branch), 0.75 gives 0.5. The text therefore fades out, switches at the midpoint and
		// fades back in.
		if (positionOffset < 0.5) {
			alphaVal = 1 - (positionOffset * 2);
		}
		else {
			alphaVal = (positionOffset * 2) - 1;
		}
		
		fadeView(headLine, alphaVal);
		fadeView(descriptionText, alphaVal);
		
	}

	@Override
	public final void onPageSelected(int position)
	{
		// All four indicators are reset to beige before the selected one turns orange. Each is
		// found by building the name "pageIndicator" plus its index and resolving it with
		// getIdentifier.
		for (int i = 0; i < 4; i++) {
			View pageIndicator = this.findViewById(this.getResources().getIdentifier("pageIndicator" + i,  "id", this.getPackageName()));
			pageIndicator.setBackgroundColor(this.getResources().getColor(R.color.cydelix_beige));
		}
		View pageIndicator = this.findViewById(this.getResources().getIdentifier("pageIndicator" + position,  "id", this.getPackageName()));
		pageIndicator.setBackgroundColor(this.getResources().getColor(R.color.cydelix_orange));
	}

	/**
	 * Required by ViewPager.OnPageChangeListener.
	 */
	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// not in use
	}

}
