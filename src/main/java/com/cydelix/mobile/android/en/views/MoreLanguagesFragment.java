/*
 * Shows every language except the one being learned as a grid of tappable cells, each opening the
 * store page for that language's app. onCreateView must run before onResume, because it sets the
 * static column count (4 on tablet layouts, otherwise 3) that onResume uses to break cells into
 * rows. onResume rebuilds the whole grid each time. Taps go through onClick to openLanguage, which
 * builds a target package name from this app's own.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.Language;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;

import java.util.Collections;
import java.util.List;

public class MoreLanguagesFragment extends Fragment implements View.OnClickListener, FragmentListener {

    /**
     * Set in onCreateView; onResume divides by it, so it must be set first.
     */
    private static int columnCount;

    @Override
    public void onResume() {
        super.onResume();
        // The banner shares this click listener; onClick tells it apart by its view id.
        getView().findViewById(R.id.more_languages_multi).setOnClickListener(this);
        String multiAppDescr = getResources().getString(R.string.more_languages_mla_description);
        // The literal "13" in the description is replaced with the count of all languages,
        // including the one being learned.
        multiAppDescr = multiAppDescr.replace("13", String.valueOf(Language.getAll().size()));
        TextView tv = (TextView) getView().findViewById(R.id.more_languages_count_apps);

        tv.setText(multiAppDescr);
        ViewGroup languageTable = (ViewGroup) getView().findViewById(R.id.more_languages_table);
        // Cleared because onResume runs on every return to the fragment; otherwise the cells would
        // be added again.
        languageTable.removeAllViews();
        List<LanguageBase> languageList = Language.getAll();
        // Sorts the returned list in place by LanguageBase's natural order.
        Collections.sort(languageList);
        int i = 0;
        LinearLayout row = null;
        for (LanguageBase item : languageList) {
            if (!item.equals(LanguageManager.getLearningLanguage())) {
                // i counts only the cells shown, so with 3 columns, cells 0, 3 and 6 each start a
                // new row.
                if (i++ % columnCount == 0) {
                    row = new LinearLayout(getView().getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    languageTable.addView(row);
                }

                View view = View.inflate(getView().getContext(), R.layout.more_languages_table_item, null);
                // Width 0 with weight 1 gives every cell in a row an equal share of its width.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                row.addView(view);
                // The tag carries the locale code that onClick reads back.
                view.setTag(item.getLocaleCode());
                view.setOnClickListener(this);
                // The flag drawable is looked up by name; getIdentifier returns 0 when none
                // exists, and the image is then left as it is.
                int flagResource = getResources().getIdentifier("ola_" + item.getLocaleCode(), "drawable", getView().getContext().getPackageName());
                if (flagResource != 0) {
                    ((ImageView) view.findViewById(R.id.more_languages_table_item_image)).setImageResource(flagResource);
                }
                // The language name is found from the lowercased ISO code; when it is missing, the
                // cell keeps its default text.
                String resourceName = "langvar0_" + item.getIsoCode().toLowerCase();
                new StringBuilder("resource name: ").append(resourceName);
                int textResource = getResources().getIdentifier(resourceName, "string", getView().getContext().getPackageName());
                if (textResource != 0) {
                    ((TextView) view.findViewById(R.id.more_languages_table_item_text)).setText(textResource);
                }
            }
        }
        // fill the last row with empty cells
        while (i++ % columnCount != 0) {
            // Pads the last row. With 3 columns and 7 cells, i is 7 after the loop, so two empty
            // weighted cells are added and the last row's cells match full rows in width.
            View dummyCell = new LinearLayout(getActivity());
            dummyCell.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(dummyCell);
        }
        AppUtils.setCurrentView("MoreLanguagesActivity");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onResume, so the grid width is known when the rows are built.
        columnCount = (OrientationHelper.isTabletLayout((Context) getActivity())) ? 4 : 3;
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.more_languages_content, container, false);
    }

    @Override
    public final void notifyChanged() {
        getActivity().setTitle(R.string.sidebar_title_more_languages);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_languages_multi:
                // The banner opens the app whose package suffix is "en".
                openLanguage("en");
                break;
            default:
                String locale = (String) v.getTag();
                // A language with locale "en" maps to "eng", so it does not open the same target
                // as the banner.
                openLanguage(locale.compareTo("en") == 0 ? "eng" : locale);
        }
    }

    /**
     * Open language specified with locale code.
     *
     * @param languageCode Locale code
     */
    private void openLanguage(String languageCode) {
        String appSuffix = getView().getContext().getPackageName();
        // Replaces the last dot-separated part of this package name; for example, x.y.de with "fr"
        // becomes x.y.fr.
        appSuffix = appSuffix.substring(0, appSuffix.lastIndexOf('.') + 1) + languageCode;
        AppUtils.openAppStore(getActivity(), appSuffix);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
