/*
 * Gives the flashcard stack its starting look without visible motion. Every container child below
 * the topmost is shifted down and shrunk at once by a zero-duration animation that keeps its end
 * state.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
* Runnable for creating flashcard stack
*
*/
final class FanCardsRunnable implements Runnable {
	final FlashcardTrainer owner;
	
	/**
	 * Constructor
	 */
	FanCardsRunnable(final FlashcardTrainer org) {
		owner = org;
	}
	
	@Override
	public void run() {
		// Index 2 picks the second-last child; the topmost child stays untransformed as the front
		// card, and the loop runs down to child 0.
		int index = 2;
		while (owner.cardContainer.getChildCount() - index >= 0) {
			View card = owner.cardContainer.getChildAt(owner.cardContainer.getChildCount() - index);
			// Cards deeper than position 4 share its look, which keeps realIndex - 1 within the
			// four stackOffsets. For example, index 2 gets offset 0.06 and scale 0.95, while index
			// 6 gets offset 0.14 and scale 0.85.
			int realIndex = Math.min(index, 4);
			TranslateAnimation position = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF,
					owner.stackOffsets[realIndex - 1]);
			ScaleAnimation scale = new ScaleAnimation(1f,
					1f - 0.05f * (realIndex - 1), 1f, 1f - 0.05f
							* (realIndex - 1), Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet transform = new AnimationSet(true);
			transform.addAnimation(position);
			transform.addAnimation(scale);
			// Duration 0 with fill-after applies the end transform at once and holds it until a
			// later animation on the card replaces it.
			transform.setDuration(0);
			transform.setFillAfter(true);
			card.startAnimation(transform);
			index++;
		}
	}
	
}
