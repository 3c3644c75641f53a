/*
 * Supplies the intro pager with three pages, each a new page fragment given its position;
 * FragmentPagerAdapter calls getItem only for a position that has no fragment yet.
 */
package com.cydelix.mobile.android.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

final class SpinningEarthPagerAdapter extends FragmentPagerAdapter {

	final SpinningEarthView spinningEarthView;

	public SpinningEarthPagerAdapter(SpinningEarthView spinningEarthView,
			FragmentManager fm) {
        super(fm);
        this.spinningEarthView = spinningEarthView;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment f = new SpinningEarthPageFragment(position);
        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }   
    
}
