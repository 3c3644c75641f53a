package com.cydelix.mobile.android.intro;

final class EarthCallbackRunnable implements Runnable {
    final SpinningEarthView earthView;

    EarthCallbackRunnable(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void run() {
	// Starts the held view's finale each time it runs.
	earthView.startFinale();
    }
}
