/*
 * Moves the top three cards of the flashcard stack one step forward once the front card is gone.
 * It calls animateCardToStack with targets 1, 2 and 3 for the last, second-last and third-last
 * child, and skips any card the container lacks.
 */
package com.cydelix.mobile.android.en.trainer;

/**
* Runnable for managing flashcards
*
*/
final class ArrangeCardsRunnable implements Runnable {
	final FlashcardTrainer owner;
	
	/**
	 * Constructor
	 * @param fcTrainer owner
	 */
	ArrangeCardsRunnable(FlashcardTrainer fcTrainer) {
		owner = fcTrainer;
	}
	
	@Override
	public void run() {
		int cardCount = owner.cardContainer.getChildCount();
		if (cardCount > 0) {
			owner.animateCardToStack(owner.cardContainer.getChildAt(cardCount - 1), 1);
		}
		if (cardCount > 1) {
			owner.animateCardToStack(owner.cardContainer.getChildAt(cardCount - 2), 2);
		}
		if (cardCount > 2) {
			owner.animateCardToStack(owner.cardContainer.getChildAt(cardCount - 3), 3);
		}
	}
}
