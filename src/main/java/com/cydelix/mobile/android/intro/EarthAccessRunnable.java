package com.cydelix.mobile.android.intro;

final class EarthAccessRunnable implements Runnable {
    final SpinningEarthView earthView;

    EarthAccessRunnable(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void run() {
	// Passes the held view to SpinningEarthView.access$2600 each time it runs.
	SpinningEarthView.access$2600(earthView);
    }
}
