/*
 * Posted runnable that moves the cube trainer on to its next item by calling advance.
 */
package com.cydelix.mobile.android.en.trainer;

final class CubeAdvanceRunnable implements Runnable {
	final CubeTrainerView trainer;
	
    CubeAdvanceRunnable(CubeTrainerView cubeTrainerView) {
		trainer = cubeTrainerView;
	}

	@Override
    public final void run() {
        trainer.advance();
    }
}
