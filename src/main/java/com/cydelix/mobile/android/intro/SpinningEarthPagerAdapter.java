package com.cydelix.mobile.android.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.t;

final class SpinningEarthPagerAdapter extends ac {

	final SpinningEarthView spinningEarthView;

	public SpinningEarthPagerAdapter(SpinningEarthView spinningEarthView,
			t fm) {
        super(fm);
        this.spinningEarthView = spinningEarthView;
    }

    @Override
    public Fragment a(int position) {
        // Each call builds a new fragment for that position, and the fragment chooses its text
        // from it.
        final Fragment f = new SpinningEarthPageFragment(position);
        return f;
    }

    @Override
    public int b() {
        // Always 3; a page at position 2 gets no resource text.
        return 3;
    }   
    
}
