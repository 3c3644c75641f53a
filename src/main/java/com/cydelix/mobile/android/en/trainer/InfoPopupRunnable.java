package com.cydelix.mobile.android.en.trainer;

import android.view.View;

/**
* Runnable class for showing info popup
*
*/
final class InfoPopupRunnable implements Runnable {
	/**
	 * Constructor
	 * @param org outer class
	 */
	InfoPopupRunnable(DictateTrainer org) {
		// Opens the current item's info popup once the answer has been shown.
		owner = org;
	}
	
	final DictateTrainer owner;
	
	@Override
	public void run() {
		// Registers the trainer as the overlay's dismiss listener.
		owner.overlay.setDismissListener(owner);
        owner.infoButton.setVisibility(View.VISIBLE);
        // Routes to DictateTrainer.onClick, which shows the tagged text.
        owner.infoButton.performClick();
	}
}
