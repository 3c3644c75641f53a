/*
 * When the attached animation ends, hides the card, then calls notifyFlipped if showFront is true
 * or swipeUnknown if it is false. Start and repeat events do nothing.
 */
package com.cydelix.mobile.android.en.views;

import android.view.View;
import android.view.animation.Animation;

final class FlashcardAnimationListener implements Animation.AnimationListener {
    final Flashcard card;
    final boolean showFront;

    FlashcardAnimationListener(Flashcard card, boolean showFront) {
        this.card = card;
        this.showFront = showFront;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        this.card.setVisibility(View.GONE);
        if(this.showFront) {
            this.card.notifyFlipped();
        } else {
            this.card.swipeUnknown();
        }

    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
