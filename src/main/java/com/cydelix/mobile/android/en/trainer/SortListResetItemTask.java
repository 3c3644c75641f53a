/*
 * Restores a left-column row to beige two seconds after a correct drop has turned it green.
 */
package com.cydelix.mobile.android.en.trainer;

import android.view.View;

import com.cydelix.mobile.android.de.R;

final class SortListResetItemTask implements Runnable {

	final SortListTrainer trainer;
	final View view;
	
	SortListResetItemTask(SortListTrainer trainer, View view) {
		this.trainer = trainer;
		this.view = view;
	}
	
	@Override
	public final void run() {
		// Goes through setItemColor so the zigzag background of the row below is repainted too.
		trainer.setItemColor(view, trainer.getResources().getColor(R.color.cydelix_beige));
	}
	
}
