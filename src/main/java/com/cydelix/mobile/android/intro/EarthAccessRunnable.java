package com.cydelix.mobile.android.intro;

final class EarthAccessRunnable implements Runnable {
    final SpinningEarthView earthView;

    EarthAccessRunnable(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void run() {
	// Shows the held view's next button each time it runs.
	earthView.showNextButton();
    }
}
