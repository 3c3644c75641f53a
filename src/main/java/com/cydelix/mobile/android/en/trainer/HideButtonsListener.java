/*
 * Ends the fade-out of the known and unknown buttons that onDismissed starts by setting both to
 * GONE.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.animation.Animation;

import com.cydelix.mobile.android.de.R;

/**
* Listener for managing buttons
*
*/
final class HideButtonsListener implements Animation.AnimationListener {
	final FlashcardTrainer owner;
	
	/**
	 * Constructor
	 * @param org outer class
	 */
	HideButtonsListener(final FlashcardTrainer org) {
		owner = org;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// not used
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The fade has no fill-after, so without this step the buttons would return to full
		// opacity and stay clickable once it ends.
		owner.findViewById(R.id.flashcard_trainer_known).setVisibility(View.GONE);
		owner.findViewById(R.id.flashcard_trainer_unknown).setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		// not used
	}
}
