package com.cydelix.mobile.android.intro;

final class EarthAccessRunnable2 implements Runnable {
    final SpinningEarthView earthView;

    EarthAccessRunnable2(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void run() {
	earthView.showNextButton();
    }
}
