/*
 * Plays each SoundPool sample once as soon as it has loaded, at 0.99 volume on both channels and
 * normal rate, without checking the load status.
 */
package com.cydelix.mobile.android.en.trainer;

import android.media.SoundPool;

final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    final CydelixTrainerActivitySuper activity;

    SoundLoadCompleteListener(CydelixTrainerActivitySuper cydelixTrainerActivitySuper) {
        this.activity = cydelixTrainerActivitySuper;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(sampleId, 0.99f, 0.99f, 0, 0, 1f);
    }
}
