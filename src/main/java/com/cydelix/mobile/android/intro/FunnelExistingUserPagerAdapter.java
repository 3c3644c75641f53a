package com.cydelix.mobile.android.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.t;

final class FunnelExistingUserPagerAdapter extends ac
{

    public FunnelExistingUserPagerAdapter(FunnelExistingUserActivity funnelexistinguseractivity, t t1)
    {
        super(t1);
        activity = funnelexistinguseractivity;
    }

    @Override
    public final Fragment a(int i)
    {
        // Builds a new fragment on each call; i becomes its page.
        return new FunnelExistingUserInfoFragment(activity, i);
    }

    @Override
    public final int b()
    {
        // 4 matches pages 0 to 3 handled by FunnelExistingUserInfoFragment.
        return 4;
    }

    final FunnelExistingUserActivity activity;
}
