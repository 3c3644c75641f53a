/*
 * Lists each reference language that shares no language with the selected learning language, one
 * row per language. A tap on a row makes that pair active. onResume picks the learning language
 * from a one-shot intent extra, from the last selection, or from LanguageManager, in that order,
 * and then rebuilds the rows. Each row's tag holds the reference locale code, and onClick reads it
 * back. onClick stores the reference language, then the learning language, starts a data sync and
 * reports the learning locale to ErrorReporter.
 */
package com.cydelix.mobile.android.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.model.Language;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.ReferenceLanguage;
import com.reporting.analytics.ErrorReporter;

import java.util.Collections;
import java.util.List;

public class MyLanguagesConflictFragment extends Fragment
        implements View.OnClickListener, FragmentListener
{

    /**
     * Holds the learning language the rows are built for. It survives across resumes, so a later
     * onResume without the extra reuses it instead of the global setting.
     */
    private LanguageBase selectedLanguage;

    public MyLanguagesConflictFragment()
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
        String s = getActivity().getIntent().getStringExtra("com.cydelix.mobile.android.learningLanguageSelection.learningLanguage");
        if(s != null)
        {
            selectedLanguage = Language.fromCode(s);
            // Removing the extra after reading it makes it one-shot: a later resume falls back to
            // the kept selection instead of reading the extra again.
            getActivity().getIntent().removeExtra("com.cydelix.mobile.android.learningLanguageSelection.learningLanguage");
        } else
        if(selectedLanguage == null)
            selectedLanguage = LanguageManager.getLearningLanguage();
        TextView textview = (TextView)getView().findViewById(R.id.language_select_conflict_header);
        // Appending "" turns the CharSequence into a String, which is then translated into the
        // selected language.
        textview.setText(LanguageManager.translate(textview.getText() + "", selectedLanguage));
        ViewGroup viewgroup = (ViewGroup)getView().findViewById(R.id.my_languages_container);
        // Removing the old rows first keeps repeated resumes from stacking duplicate rows.
        viewgroup.removeAllViews();
        List list = ReferenceLanguage.getAll();
        // Sorts the list in place by the elements' natural ordering, so the rows appear in that
        // order rather than the order getAll returned.
        Collections.sort(list);
        for(LanguageBase languagebase : (List<LanguageBase>)list)
        {
            // Skips any reference language that shares a language with the selection; if every
            // language is skipped, the container stays empty.
            if(selectedLanguage.sharesLanguage(languagebase))
                continue;
            // Inflating with the container as root attaches the new row and returns the container
            // itself, so the row is then fetched as its last child.
            View.inflate(getActivity(), R.layout.my_languages_conflict_item, viewgroup);
            View childview = viewgroup.getChildAt(viewgroup.getChildCount() - 1);
            // The locale code tag is the only link from a row back to its language; onClick
            // resolves it with ReferenceLanguage.forLocale.
            childview.setTag(languagebase.getLocaleCode());
            childview.setOnClickListener(this);
            ((TextView)childview.findViewById(R.id.learnLangLabel)).setText(LanguageManager.getLanguageName(selectedLanguage));
            ((TextView)childview.findViewById(R.id.refLangLabel)).setText(LanguageManager.getLanguageName(languagebase));
        }

        AppUtils.setCurrentView("MyLanguagesConflictActivity");
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Enabling the options menu makes onCreateOptionsMenu run, and that method clears the
        // host's menu items while this screen is shown.
        setHasOptionsMenu(true);
        return layoutinflater.inflate(R.layout.my_languages_conflict_content, viewgroup, false);
    }

    @Override
    public void onClick(View view)
    {
        LanguageBase languagebase = ReferenceLanguage.forLocale((String)view.getTag());
        (new StringBuilder("setRef: ")).append(languagebase.getLocaleCode());
        // Order here: reference language first, then learning language, then the sync start, then
        // the error-report value.
        LanguageManager.setReferenceLanguage(languagebase);
        (new StringBuilder("Switch language to: ")).append(selectedLanguage.getLocaleCode());
        LanguageManager.setLearningLanguage(selectedLanguage);
        DataSyncManager.getInstance().startSync(getActivity().getApplicationContext());
        // Reads the learning language back from LanguageManager, so the reported code is whatever
        // the setter stored.
        ErrorReporter.setValue("LLANG", LanguageManager.getLearningLanguage().getLocaleCode());
    }

    @Override
    public final void notifyChanged()
    {
        getActivity().setTitle(R.string.sidebar_title_my_languages);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menu.clear();
        super.onCreateOptionsMenu(menu, menuinflater);
    }
}
