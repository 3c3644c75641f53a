/*
 * After the hint delay, resets the trainer's text layout if there is one, then 20 ms later posts a
 * scroll of the trainer to its bottom.
 */
package com.cydelix.mobile.android.en.trainer;

final class CubeScrollHint implements Runnable {
	final CubeTrainerView trainer;
	
	CubeScrollHint(CubeTrainerView cubeTrainerView) {
		this.trainer = cubeTrainerView;
	}
	
	@Override
	public final void run() {
		if (trainer.textLayout!=null) {
			trainer.textLayout.reset();
		}
		trainer.postDelayed(new CubeScrollToEnd(this), 20L);
	}
}
