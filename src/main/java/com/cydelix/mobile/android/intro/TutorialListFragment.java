/*
 * Shows a course's tutorials under a header row and drives their downloads. The course comes from
 * saved state, then the activity's intent extras, then ids that onPause keeps in the activity's
 * preferences. onCreateView must set listView before onActivityCreated builds the adapter and the
 * receiver that onResume registers. Tutorials index n is list position n + 1 throughout, because
 * of the header placeholder. Row taps and action buttons open a tutorial, start or cancel its
 * download, or show the payment screen, and download-finished broadcasts refresh the header's
 * download-all state.
 */
package com.cydelix.mobile.android.intro;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.AccountService;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.TutorialDownloader;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.tracker.EventTracker;
import com.cydelix.mobile.android.en.tracker.StringValue;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TutorialListFragment extends Fragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, FragmentListener {
    private TutorialListAdapter adapter;
    private Course course;
    private ListView listView;
    private BroadcastReceiver receiver;
    private List tutorials;
    private String title;

    public TutorialListFragment() {
        super();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        android.os.Bundle bundle1 = bundle;
        // Saved state wins only if it holds a course. Otherwise the intent extras are used, and
        // bundle1 ends null when those are absent too.
        if ((bundle1 == null || bundle1.getParcelable("com.cydelix.mobile.android.COURSE") == null) && (bundle1 = getActivity().getIntent().getExtras()) == null) {
            bundle1 = null;
        }
        if (bundle1 != null && bundle1.getParcelable("com.cydelix.mobile.android.COURSE") != null) {
            course = (Course)bundle1.getParcelable("com.cydelix.mobile.android.COURSE");
            title = (String)bundle1.getString("com.cydelix.mobile.android.TITLE");
        } else {
            // Mode 0 is MODE_PRIVATE on this activity's own preference file; missing ids default
            // to 0.
            SharedPreferences sharedpreferences = getActivity().getPreferences(0);
            course = ContentDatabase.findCourseByIds(sharedpreferences.getLong("tutorial_list_course_id", 0L), sharedpreferences.getLong("tutorial_list_parent_course_id", 0L));
            title = sharedpreferences.getString("tutorial_list_title", "");
        }
        // The adapter constructor adds the header placeholder to this empty list.
        adapter = new TutorialListAdapter(getActivity(), R.layout.tutorial_list_item, new ArrayList(), course);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // tutorials is null on first creation; onResume reloads again anyway.
        if (tutorials == null) {
            reloadTutorials();
        }
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(this);
        // Equal start and end colors make a flat, single-color divider.
        listView.setDivider(new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                -1184799, -1184799
        }));
        // The divider is one density-independent pixel, e.g. 2 px at density 2.0.
        listView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()));
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setBackgroundColor(getActivity().getResources().getColor(R.color.main_bg));
        // Created here so that onResume has a receiver to register.
        receiver = new TutorialListReceiver(this);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.tutorial_list_view, viewgroup, false);
        listView = (ListView)view.findViewById(R.id.listView);
        // Enables onCreateOptionsMenu, which empties the menu.
        setHasOptionsMenu(true);
        return view;
    }

    private void reloadTutorials() {
        // With no course nothing loads, and tutorials keeps its old value, possibly null.
        if (course != null) {
            // A layout with its own title label shows the title and description there, so the
            // header's copy is hidden.
            if (getView().findViewById(R.id.courseTitleLabel) != null) {
                ((TextView)getView().findViewById(R.id.courseTitleLabel)).setText(course.getTitle());
                ((TextView)getView().findViewById(R.id.courseDescriptionLabel)).setText(course.getDescription());
                adapter.descriptionHidden = true;
            } else {
                adapter.descriptionHidden = false;
            }
            tutorials = ContentDatabase.loadTutorials(course.getId().longValue(), course.getParentId().longValue());
            new StringBuilder("tutorials=").append(tutorials);
            // Clearing and then re-adding the placeholder keeps list position n + 1 aligned with
            // tutorials index n.
            adapter.clear();
            // placeholder item for the header row
            adapter.add(new Tutorial());
            Tutorial tutorial;
            for (Iterator iterator = tutorials.iterator(); iterator.hasNext(); adapter.add(tutorial)) {
                tutorial = (Tutorial)iterator.next();
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void onResume() {
        super.onResume();
        AppUtils.setCurrentView("CydelixTutorialListActivity");
        // Reloading on every resume, then recomputing the download state, brings the list and
        // header up to date with the database and the downloader.
        reloadTutorials();
        LocalBroadcastManager.getInstance(AppUtils.appContext).registerReceiver(receiver, new IntentFilter("packageDownloadFinished"));
        updateDownloadState();
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // position 0 is the header row
        if (i != 0) {
            // List position i is tutorials index i - 1.
            addToHomescreen((Tutorial)tutorials.get(i - 1));
        }
    }

    /**
     * Rebinds one row in place if it is on screen. Child views are indexed from the first visible
     * position, so with rows 3 to 8 visible, position 5 is child 2; off-screen rows are bound when
     * they scroll in.
     */
    private void refreshItemView(int i) {
        int j = listView.getFirstVisiblePosition();
        int k = listView.getLastVisiblePosition();
        if (j <= i && i <= k) {
            View view = listView.getChildAt(i - j);
            listView.getAdapter().getView(i, view, listView);
            new StringBuilder("update view at position: ").append(i);
        }
    }

    final void updateDownloadState() {
        // flag becomes true if any tutorial is downloading, and flag1 if any is not yet
        // downloaded. For example, when every tutorial is downloaded, the button is hidden.
        boolean flag = false;
        boolean flag1 = false;
        // Before the first load, or with no course, there is nothing to summarize.
        if (tutorials == null) {
            return;
        }
        for (Iterator iterator = tutorials.iterator(); iterator.hasNext();) {
            Tutorial tutorial = (Tutorial)iterator.next();
            if (TutorialDownloader.getInstance().isDownloading(tutorial)) {
                flag = true;
            }
            if (!tutorial.isDownloaded()) {
                flag1 = true;
            }
        }
        adapter.setDownloadingAll(flag);
        adapter.setShowDownloadAll(flag1);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionButton: {
                // The tag holds the row's list position, so subtracting 1 gives the tutorials
                // index.
                int l = ((Integer)view.getTag()).intValue() - 1;
                Tutorial tutorial = (Tutorial)tutorials.get(l);
                // Without premium, the first tutorial is always open; any other needs vocab access
                // and a free tutorial. For example, a non-free tutorial at index 2 opens the
                // payment screen.
                if (!AccountService.isPremium() && l > 0 && (!AccountService.hasVocab() || !tutorial.isFree())) {
                    FragmentNavigator.showRightFragment(getFragmentManager(), PaymentFragment.class);
                    trackPaymentViewEntered("Tutorial_List_Unlock_Tutorial");
                    break;
                }
                // A tap on a tutorial that is downloading cancels its download.
                if (TutorialDownloader.getInstance().isDownloading(tutorial)) {
                    TutorialDownloader.getInstance().cancelDownload(tutorial);
                    boolean flag = false;
                    // The header stays in cancel-all mode while any other tutorial is still
                    // downloading.
                    for (Iterator iterator = tutorials.iterator(); iterator.hasNext();) {
                        Tutorial tutorial2 = (Tutorial)iterator.next();
                        if (tutorial2 != tutorial && !tutorial2.isDownloaded() && TutorialDownloader.getInstance().isDownloading(tutorial2)) {
                            flag = true;
                            break;
                        }
                    }

                    if (!flag)
                        adapter.setDownloadingAll(false);
                    refreshItemView(l + 1);
                } else if (!tutorial.isDownloaded()) {
                    if (!AppUtils.hasInternetConnection()) {
                        Toast.makeText(getActivity(), getActivity().getText(R.string.info_message_error_missing_internet_connection_text), Toast.LENGTH_LONG).show();
                        break;
                    }
                    TutorialDownloader.getInstance().startDownload(tutorial, null);
                    adapter.setDownloadingAll(true);
                    refreshItemView(l + 1);
                } else {
                    // A tutorial that is already downloaded opens.
                    addToHomescreen(tutorial);
                    listView.invalidate();
                }
                break;
            }
            case R.id.downloadAllButton: {
                // Without premium, download-all needs vocab access and every tutorial to be free.
                if (!AccountService.isPremium()) {
                    boolean allFree = true;
                    for (Iterator iterator1 = tutorials.iterator(); iterator1.hasNext();) {
                        if (!((Tutorial)iterator1.next()).isFree()) {
                            allFree = false;
                            break;
                        }
                    }
                    if (!allFree || !AccountService.hasVocab()) {
                        FragmentNavigator.showRightFragment(getFragmentManager(), PaymentFragment.class);
                        trackPaymentViewEntered("Tutorial_List_Download_All");
                        break;
                    }
                }
                // If anything is downloading, the button acts as cancel-all: it cancels every
                // active download and stops there.
                boolean flag1 = false;
                for (int k = 0; k < tutorials.size(); k++) {
                    Tutorial tutorial1 = (Tutorial)tutorials.get(k);
                    if (!tutorial1.isDownloaded() && TutorialDownloader.getInstance().isDownloading(tutorial1)) {
                        TutorialDownloader.getInstance().cancelDownload(tutorial1);
                        refreshItemView(k + 1);
                        flag1 = true;
                    }
                }

                if (flag1) {
                    adapter.setDownloadingAll(false);
                    break;
                }
                if (!AppUtils.hasInternetConnection()) {
                    Toast.makeText(getActivity(), getActivity().getText(R.string.info_message_error_missing_internet_connection_text), Toast.LENGTH_LONG).show();
                    break;
                }
                // Starts every tutorial that is neither downloaded nor already downloading, and
                // refreshes each row it starts.
                for (int i1 = 0; i1 < tutorials.size(); i1++) {
                    Tutorial tutorial3 = (Tutorial)tutorials.get(i1);
                    if (!tutorial3.isDownloaded() && !TutorialDownloader.getInstance().isDownloading(tutorial3)) {
                        TutorialDownloader.getInstance().startDownload(tutorial3, null);
                        refreshItemView(i1 + 1);
                    }
                }

                adapter.setDownloadingAll(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Puts the tutorial and the course into the host activity's intent extras, then clears the
     * fragment back stack through FragmentNavigator.
     */
    private void addToHomescreen(Tutorial tutorial) {
        new StringBuilder("createIntentForHomescreenWithTutorialID: ").append(tutorial.getId()).append(" courseID: ").append(tutorial.getCourseId());
        Intent intent = getActivity().getIntent();
        intent.putExtra("com.cydelix.mobile.android.TUTORIAL", tutorial);
        intent.putExtra("com.cydelix.mobile.android.COURSE", course);
        FragmentNavigator.clearStack(getFragmentManager());
    }

    @Override
    public final void notifyChanged() {
        // Restores the activity title that was kept with the course.
        getActivity().setTitle(title);
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same keys that onActivityCreated reads back.
        bundle.putParcelable("com.cydelix.mobile.android.COURSE", course);
        bundle.putString("com.cydelix.mobile.android.TITLE", title);
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(AppUtils.appContext).unregisterReceiver(receiver);
        // Pauses every tutorial's download while the screen is away; the loop body sits in the for
        // update clause.
        if (tutorials != null)
            for (Iterator iterator = tutorials.iterator(); iterator.hasNext(); TutorialDownloader.getInstance().pauseDownload((Tutorial)iterator.next()))
                ;
        // The saved ids let onActivityCreated rebuild the course when neither saved state nor
        // extras carry it.
        if (course != null)
            getActivity().getPreferences(0).edit().putLong("tutorial_list_course_id", course.getId().longValue()).putLong("tutorial_list_parent_course_id", course.getParentId().longValue()).putString("tutorial_list_title", title).commit();
        super.onPause();
    }

    private static void trackPaymentViewEntered(String s) {
        // Sends a payment-view event with language codes, locale, user uuid and source to
        // EventTracker, then a page view with the same source to AnalyticsTracker.
        HashMap map = new HashMap();
        String s1 = LanguageManager.getReferenceLanguage().getIsoCode();
        map.put("reference_language_alpha3", new StringValue(s1));
        String s2 = LanguageManager.getLearningLanguage().getIsoCode();
        map.put("learn_language_alpha3", new StringValue(s2));
        String s3 = LanguageManager.getReferenceLanguage().getLocaleCode();
        map.put("locale", new StringValue(s3));
        UserPreferences.getInstance();
        String s4 = UserPreferences.getCydelixUuid();
        map.put("uuid", new StringValue(s4));
        map.put("source", new StringValue(s));
        EventTracker.trackWithProperties("in_app_purchase:payment_view_entered", map);
        HashMap map1 = new HashMap();
        map1.put("source", s);
        AnalyticsTracker.trackPageView("Payment Page Reached", s, map1);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, menuinflater);
    }
}
