package com.cydelix.mobile.android.en.trainer;

import android.view.View;

/**
* Listener for showing a trainer view
*
*/
final class TrainerClickListener implements View.OnClickListener {
	final CydelixTrainerActivitySuper owner;
	
	/**
	 * Constructor
	 * @param btas outer class
	 */
	TrainerClickListener(final CydelixTrainerActivitySuper btas) {
		owner = btas;
	}
	
	@Override
	public void onClick(View v) {
		// Hides the continue button before the next session is prepared.
		owner.hideContinueButton();
		owner.prepareSession();
	}
}
