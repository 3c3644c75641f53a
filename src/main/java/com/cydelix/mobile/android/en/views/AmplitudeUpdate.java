/*
 * Runnable that AmplitudeTask posts onto the record bar to pass one amplitude, scaled to 0..1, to
 * the audio button's setLevel.
 */
package com.cydelix.mobile.android.en.views;

final class AmplitudeUpdate implements Runnable {
    final AmplitudeTask task;
    final float amplitude;

    AmplitudeUpdate(AmplitudeTask task, float amplitude) {
        this.task = task;
        this.amplitude = amplitude;
    }

    public final void run() {
        this.task.recordBar.audioButton.setLevel(this.amplitude);
    }
}
