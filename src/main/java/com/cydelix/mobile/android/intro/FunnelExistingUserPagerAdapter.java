/*
 * Feeds the existing-user funnel pager four pages, building for each position i a
 * FunnelExistingUserInfoFragment for page i. Positions 0 to 3 therefore match the cases that
 * fragment renders.
 */
package com.cydelix.mobile.android.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

final class FunnelExistingUserPagerAdapter extends FragmentPagerAdapter
{

    public FunnelExistingUserPagerAdapter(FunnelExistingUserActivity funnelexistinguseractivity, FragmentManager t1)
    {
        super(t1);
        activity = funnelexistinguseractivity;
    }

    @Override
    public final Fragment getItem(int i)
    {
        return new FunnelExistingUserInfoFragment(activity, i);
    }

    @Override
    public final int getCount()
    {
        return 4;
    }

    final FunnelExistingUserActivity activity;
}
