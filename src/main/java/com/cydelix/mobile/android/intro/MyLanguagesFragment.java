/*
 * Shows the current learning language with its large flag and name, and below it a grid of every
 * other language as tappable items. populateLanguages rebuilds the whole grid from Language.getAll
 * each time the fragment's activity is created and each time the fragment resumes. Tapping an item
 * opens MyLanguagesConflictFragment when the chosen language shares a language with the reference
 * language. Otherwise it switches the learning language directly and starts a data sync. Drawables
 * and strings are looked up by names built from the lowercase language code, and a name with no
 * matching resource is skipped.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.fragment.FragmentNavigator;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.Language;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.reporting.analytics.ErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyLanguagesFragment extends Fragment
    implements android.view.View.OnClickListener, FragmentListener
{
    public MyLanguagesFragment()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        populateLanguages();
        AppUtils.setCurrentView("MyLanguagesActivity");
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        populateLanguages();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        boolean flag = true;
        setHasOptionsMenu(flag);
        return layoutinflater.inflate(R.layout.my_languages_content, viewgroup, false);
    }

    private void populateLanguages()
    {
        // Resource names are built from the lowercase ISO code, e.g. "ENG" gives "flag_large_eng"
        // and "langvar0_eng".
        String s = LanguageManager.getLearningLanguage().getIsoCode().toLowerCase();
        StringBuilder stringbuilder = (new StringBuilder()).append("flag_large_");
        String s1 = s;
        int i = getResources().getIdentifier(stringbuilder.append(s1).toString(), "drawable", getActivity().getPackageName());
        // getIdentifier returns 0 when no resource has that name, so a missing flag or name leaves
        // the view as inflated.
        if (i != 0)
        {
            View view = getView();
            int j = R.id.my_languages_current_flag;
            ImageView imageview = (ImageView)view.findViewById(j);
            int k = i;
            imageview.setImageResource(k);
        }
        StringBuilder stringbuilder1 = (new StringBuilder()).append("langvar0_");
        String s2 = s;
        int l = getResources().getIdentifier(stringbuilder1.append(s2).toString(), "string", getActivity().getPackageName());
        if (l != 0)
        {
            View view1 = getView();
            int i1 = R.id.my_languages_current_language;
            TextView textview = (TextView)view1.findViewById(i1);
            int j1 = l;
            textview.setText(j1);
        }
        View view2 = getView();
        int k1 = R.id.my_languages_container;
        ViewGroup viewgroup = (ViewGroup)view2.findViewById(k1);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        viewgroup.removeAllViews();
        List list = Language.getAll();
        Collections.sort(list);
        TableLayout.LayoutParams layoutparams = new TableLayout.LayoutParams();
        TableRow.LayoutParams layoutparams1 = new TableRow.LayoutParams();
        layoutparams1.setMargins(1, 1, 1, 1);
        layoutparams1.weight = 1.0F;
        // l1 is the number of items per row and i2 counts the items placed in the current row.
        TableRow tablerow;
        int l1;
        int i2;
        // Tablets show four languages per row, phones one
        if (!OrientationHelper.isTabletLayout(getActivity()))
        {
            i2 = 0;
            tablerow = new TableRow(getActivity());
            l1 = 1;
        } else
        {
            i2 = 0;
            tablerow = new TableRow(getActivity());
            l1 = 4;
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            LanguageBase languagebase = (LanguageBase)iterator.next();
            // The current learning language is already shown at the top, so it is left out of the
            // grid.
            if (LanguageManager.getLearningLanguage().equals(languagebase))
                continue;
            // Inflating with the row as root attaches the item to the row, so the new item is the
            // row's last child, which is fetched below.
            View.inflate(getActivity(), R.layout.my_languages_content_item, tablerow);
            int k2 = tablerow.getChildCount();
            int l2 = k2 + -1;
            int i3 = l2;
            View view3 = tablerow.getChildAt(i3);
            String s3 = languagebase.getLocaleCode();
            // onClick reads this locale code tag to know which language was tapped.
            view3.setTag(s3);
            view3.setOnClickListener(this);
            // Every item and padding view gets weight 1, and the row's weight sum equals the items
            // per row, so all cells share the width equally.
            view3.setLayoutParams(layoutparams1);
            int j3 = R.id.my_languages_item_text;
            TextView textview1 = (TextView)view3.findViewById(j3);
            String s4 = LanguageManager.getLanguageName(languagebase);
            textview1.setText(s4);
            StringBuilder stringbuilder3 = (new StringBuilder()).append("flag_small_");
            String s5 = languagebase.getIsoCode().toLowerCase();
            StringBuilder stringbuilder2 = stringbuilder3.append(s5);
            String s6 = getActivity().getPackageName();
            int i1 = getResources().getIdentifier(stringbuilder2.toString(), "drawable", s6);
            if (i1 != 0)
            {
                int k3 = R.id.my_languages_item_flag;
                View view4 = view3.findViewById(k3);
                if (view4 != null)
                {
                    ImageView imageview1 = (ImageView)view4;
                    int l3 = i1;
                    imageview1.setImageResource(l3);
                }
            }
            i2++;
            // A full row is added to the container and a fresh row started; e.g. on a tablet the
            // fourth item closes the row.
            if (i2 >= l1)
            {
                tablerow.setWeightSum(l1);
                viewgroup.addView(tablerow, layoutparams);
                i2 = 0;
                tablerow = new TableRow(getActivity());
            }
        }

        // A partly filled row is padded with empty views up to the row size. With 6 languages on a
        // tablet, the second row holds 2 items and 2 blanks, keeping item widths equal to those in
        // full rows.
        if (i2 > 0)
        {
            tablerow.setWeightSum(l1);
            // Fill the last row with empty views
            int j2 = i2;
            do
            {
                if (j2 >= l1)
                    break;
                View view1 = new View(getActivity());
                view1.setLayoutParams(layoutparams1);
                tablerow.addView(view1);
                j2++;
            } while (true);
            viewgroup.addView(tablerow, layoutparams);
        }
    }

    @Override
    public void onClick(View view)
    {
        String s = (String)view.getTag();
        LanguageBase languagebase = Language.fromCode(s);
        // When the chosen language shares a language with the reference language, the choice is
        // put on the activity's intent under the learningLanguage extra key.
        // MyLanguagesConflictFragment is then shown instead of switching.
        if (languagebase.sharesLanguage(LanguageManager.getReferenceLanguage()))
        {
            Intent intent = getActivity().getIntent();
            String s1 = languagebase.getLocaleCode();
            intent.putExtra("com.cydelix.mobile.android.learningLanguageSelection.learningLanguage", s1);
            android.support.v4.app.FragmentManager fragmentmanager = getFragmentManager();
            FragmentNavigator.showRightFragment(fragmentmanager, MyLanguagesConflictFragment.class);
        } else
        {
            StringBuilder stringbuilder = (new StringBuilder()).append("Switch language to: ");
            String s2 = languagebase.getLocaleCode();
            stringbuilder.append(s2);
            // Otherwise the switch happens here: the learning language is set, a data sync is
            // started, and the new locale code is recorded as the LLANG value in ErrorReporter.
            LanguageManager.setLearningLanguage(languagebase);
            Context context = getActivity().getApplicationContext();
            DataSyncManager.getInstance().startSync(context);
            ErrorReporter.setString("LLANG", LanguageManager.getLearningLanguage().getLocaleCode());
        }
    }

    @Override
    public final void notifyChanged()
    {
        int i = R.string.sidebar_title_my_languages;
        getActivity().setTitle(i);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        // Clearing the menu before the super call leaves this screen with no options items from
        // the menu passed in.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuinflater);
    }
}
