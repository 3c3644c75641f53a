/*
 * One page of the existing-user funnel pager. The page index picks which funnel image to show, and
 * the last page shows two buttons handled by the host FunnelExistingUserActivity instead. The
 * index comes from the two-argument constructor and is kept in the saved state, so a page
 * recreated through the no-argument constructor still shows the right content.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelix.mobile.android.de.R;

public final class FunnelExistingUserInfoFragment extends Fragment
{

    /** For the fragment manager, which restores the page from the saved state. */
    public FunnelExistingUserInfoFragment()
    {
        activity = null;
    }

    /**
     * Page indexes 0 to 3 are handled by onCreateView, and FunnelExistingUserPagerAdapter passes
     * its position here.
     */
    public FunnelExistingUserInfoFragment(FunnelExistingUserActivity funnelexistinguseractivity, int i)
    {
        page = 0;
        activity = funnelexistinguseractivity;
        page = i;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putInt("page", page);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Without this restore, a recreated fragment would keep the default page 0 and show the
        // first image.
        if (bundle != null)
            page = bundle.getInt("page");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.funnel_existing_user_info_item, viewgroup, false);
        ImageView imageview = (ImageView)view.findViewById(R.id.imageView);
        View view1 = view.findViewById(R.id.buttonContainer);
        switch(page)
        {
        // An index outside 0 to 3 leaves the inflated layout unchanged.
        default:
            break;

        case 0:
            imageview.setImageDrawable(getResources().getDrawable(R.drawable.funnel1));
            view1.setVisibility(View.GONE);
            break;

        case 1:
            imageview.setImageDrawable(getResources().getDrawable(R.drawable.funnel2));
            view1.setVisibility(View.GONE);
            break;

        case 2:
            imageview.setImageDrawable(getResources().getDrawable(R.drawable.funnel3));
            view1.setVisibility(View.GONE);
            break;

        case 3:
            // The last page shows the buttons instead of an image
            imageview.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            View view2 = view1.findViewById(R.id.freeWordsButton);
            // The listener comes from getActivity rather than the activity field, which is null
            // when the fragment was recreated through the no-argument constructor. The cast
            // requires the host to be a FunnelExistingUserActivity.
            FunnelExistingUserActivity funnelexistinguseractivity = (FunnelExistingUserActivity)getActivity();
            view2.setOnClickListener(funnelexistinguseractivity);
            View view3 = view1.findViewById(R.id.freeNewLessonButton);
            FunnelExistingUserActivity funnelexistinguseractivity1 = (FunnelExistingUserActivity)getActivity();
            view3.setOnClickListener(funnelexistinguseractivity1);
            break;
        }
        return view;
    }

    final FunnelExistingUserActivity activity;
    private int page;
}
