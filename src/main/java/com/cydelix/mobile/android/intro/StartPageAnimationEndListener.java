/*
 * Passes the end of the start page's intro animation to the page's onIntroAnimationEnd, which
 * decides what comes next; start and repeat events are ignored.
 */
package com.cydelix.mobile.android.intro;

import android.view.animation.Animation;

final class StartPageAnimationEndListener implements Animation.AnimationListener {

	final CydelixAppStartPage startPage;

	StartPageAnimationEndListener(CydelixAppStartPage startPage) {
		this.startPage = startPage;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
        startPage.onIntroAnimationEnd();
	}

}
