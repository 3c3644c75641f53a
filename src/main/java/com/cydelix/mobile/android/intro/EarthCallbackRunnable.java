package com.cydelix.mobile.android.intro;

final class EarthCallbackRunnable implements Runnable {
    final SpinningEarthView earthView;

    EarthCallbackRunnable(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void run() {
	// Passes the held view to SpinningEarthView.access$2200 each time it runs.
	SpinningEarthView.access$2200(earthView);
    }
}
