package com.cydelix.mobile.android.en.trainer;

import android.view.animation.Animation;

/**
* Listener for presenting cards
*
*/
final class ShowCardListener implements Animation.AnimationListener {
	final FlashcardTrainer owner;
	
	/**
	 * Constructor
	 * @param org outer class
	 */
	ShowCardListener(final FlashcardTrainer org) {
		owner = org;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// not used
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The swipe unlocks only after the stack animation ends, so a card cannot be swiped
		// mid-move.
		if (owner.currentCard != null)
			owner.currentCard.unlockSwipe(true);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		// not used
	}
}
