/*
 * Posted one second after a feedback flash, removes the color filter from the shake bubble's
 * background so the bubble returns to its normal look.
 */
package com.cydelix.mobile.android.en.trainer;

import com.cydelix.mobile.android.de.R;

final class CubeShakeReset implements Runnable {
	final CubeTrainerView trainer;
	
    CubeShakeReset(CubeTrainerView cubeTrainerView) {
		trainer = cubeTrainerView;
	}

	@Override
    public final void run() {
        trainer.container.findViewById(R.id.image_bubble_shake).getBackground().clearColorFilter();
    }
}
