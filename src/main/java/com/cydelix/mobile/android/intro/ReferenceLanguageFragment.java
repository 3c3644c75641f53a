/*
 * Shows a dialog for choosing the reference language. onCreateView loads the available languages,
 * sorts them, lists them in single-choice mode and checks the current reference, while taps only
 * record selectedPosition. The confirm and cancel buttons hand the work to ConfirmClickListener
 * and CancelClickListener. These listeners and the dialog listeners read the package fields
 * languages, selectedPosition, checkedPosition and languageList directly.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.FragmentListener;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

import java.util.Collections;
import java.util.List;

public final class ReferenceLanguageFragment extends android.support.v4.app.DialogFragment implements
	AdapterView.OnItemClickListener, FragmentListener {

    /**
     * Sorted list shared by the adapter and the listeners; every position used anywhere indexes
     * this order.
     */
    List languages;
    /**
     * Row last tapped, starting at the reference's row; ConfirmClickListener compares and applies
     * it.
     */
    int selectedPosition;
    /**
     * Row of the reference language when the view was built; DialogCancelListener re-checks it on
     * cancel.
     */
    int checkedPosition;
    private ArrayAdapter languageAdapter;
    ListView languageList;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
	    final ViewGroup container, Bundle savedInstanceState) {

	// Removes the dialog's title bar so only the inflated layout shows.
	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	View rootView = inflater.inflate(R.layout.referencelanguage_list,
		container, false);

	// ** Layout components **
	languageList = (ListView) rootView.findViewById(R.id.language_list);

	// ** languages **
	LanguageManager.init(getActivity(), UserPreferences.getInstance());
	languages = LanguageManager.getAvailableLanguages();
	// Sorted in place before the adapter is made, so rows, clicks and listeners all see the same
	// order; the elements must be Comparable.
	Collections.sort(languages);
	languageAdapter = new LanguageListAdapter(this,
		getActivity(), R.layout.language_list_item, R.id.languageTextView,
		languages);
	languageList.setAdapter(languageAdapter);

	languageList.setTextFilterEnabled(true);
	languageList.setOnItemClickListener(this);

	// Single choice: checking one row unchecks any other.
	languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	// Checks the current reference language's row, which is also the choice until a row is
	// tapped. If none matches, no row is checked and both positions stay 0.
	for (int i = 0; i < languages.size(); i++) {
	   
	    if (languages.get(i).equals(LanguageManager.getReferenceLanguage())) {
		languageList.setItemChecked(i, true);
		checkedPosition = selectedPosition = i;
		break;
	    }
	}

	// ** Layout **
	languageList.setBackgroundColor(getActivity().getResources().getColor(
		R.color.main_bg));
	int[] colors = { Color.LTGRAY, Color.WHITE };
	GradientDrawable gradientDrawable = new GradientDrawable(
		GradientDrawable.Orientation.TOP_BOTTOM, colors);
	languageList.setDivider(gradientDrawable);
	// 3 dp converted to pixels and truncated, e.g. 4.5 at a density of 1.5 becomes 4.
	int px =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics());
	
	languageList.setDividerHeight(px);

	TextView cancelbutton = (TextView) rootView.findViewById(R.id.select_language_cancel_button);
	TextView confirmbutton = (TextView) rootView.findViewById(R.id.select_language_ok_button);

	confirmbutton
	.setOnClickListener(new ConfirmClickListener(this));
	cancelbutton.setOnClickListener(new CancelClickListener(this));

	return rootView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
	    long id) {
	// Only records the row; nothing changes until the confirm button is used.
	selectedPosition = position;

    }

    @Override
    public final void onResume() {
	super.onResume();
	AppUtils.setCurrentView("SelectReferenceLanguageActivity");
    }
    
    /* (non-Javadoc)
     * @see com.cydelix.mobile.android.en.fragment.FragmentListener#notifyChanged()
     */
    @Override
    public final void notifyChanged() {
	Activity a = getActivity();
	a.setTitle(getString(R.string.settings_language_alert_title));
    }
}
