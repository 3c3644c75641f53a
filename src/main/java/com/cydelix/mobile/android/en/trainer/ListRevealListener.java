package com.cydelix.mobile.android.en.trainer;

import android.view.animation.Animation;

/**
* Listener for revealing list during card animation
*
*/
final class ListRevealListener implements Animation.AnimationListener {
	final FlashcardTrainer owner;
	
	/**
	 * Creates a ListRevealListener
	 * @param org the outer class
	 */
	ListRevealListener(final FlashcardTrainer org) {
		owner = org;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// not used
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The continue button appears only after the summary slide-in finishes.
		owner.activity.showContinueButton();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		// not used
	}
}
