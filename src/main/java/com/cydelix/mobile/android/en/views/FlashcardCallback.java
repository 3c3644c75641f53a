/*
 * Callback interface with four no-argument notifications named for flashcard state changes.
 */
package com.cydelix.mobile.android.en.views;

public interface FlashcardCallback {
    void onShown();
    void onHidden();
    void onFlipped();
    void onDismissed();
}
