/*
 * Calls refresh on the held earth view each time it runs; it keeps no other state.
 */
package com.cydelix.mobile.android.intro;

final class EarthRefreshRunnable implements Runnable {
    final SpinningEarthView earthView;

    EarthRefreshRunnable(SpinningEarthView spinningEarthView) {
	earthView = spinningEarthView;
    }

    @Override
    public final void run() {
	earthView.refresh();
    }
}
