/*
 * Shows the rate-the-app screen. It records the screen as shown on creation and inflates a layout
 * whose rate button records the selection and opens the app store page for this package. It sets
 * the activity title when notified through FragmentListener and empties the options menu.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.tracker.RateUsTracker;

/**
 * A {@link Fragment} subclass showing the app rating screen.
 *
 */
public class RatingFragment extends Fragment implements View.OnClickListener, FragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks the shown event with the button's localized label, the same string that is
        // tracked when the button is tapped.
        RateUsTracker.trackShown(getString(R.string.button_label_to_the_app_store));
    }

    /**
     * Reported under the view name "CydelixRatingActivity".
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("CydelixRatingActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // We need menu items
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.rating_screen_content, container, false);
        // Only the rate button uses this fragment as its click listener; the default branch in
        // onClick ignores any other view.
        view.findViewById(R.id.rating_screen_rate_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rating_screen_rate_button:
            RateUsTracker.trackSelected(getString(R.string.button_label_to_the_app_store));
            // Uses the hosting activity's package name, so the store page matches whichever
            // package is installed.
            AppUtils.openAppStore(getActivity(), getActivity().getPackageName());
            break;
        default:
            break;
        }
    }

    @Override
    public final void notifyChanged() {
        // getActivity returns null while the fragment is detached, so this must be called only
        // while it is attached.
        getActivity().setTitle(R.string.sidebar_title_rate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Remove all menu items
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
}
