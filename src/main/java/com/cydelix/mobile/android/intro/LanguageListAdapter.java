/*
 * Builds the rows of the reference language list as CheckedTextView items, leaving the check state
 * to the ListView's single-choice mode. Each row's text is LanguageManager's name for the language
 * at the same position in the fragment's list.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;

import java.util.List;

final class LanguageListAdapter extends
	ArrayAdapter {

    final ReferenceLanguageFragment fragment;

    LanguageListAdapter(ReferenceLanguageFragment referenceLanguageFragment,
	    Context context, int resource, int textViewResourceId,
	    List objects) {
	// The resource and textViewResourceId arguments are not passed on; the fixed row layout and
	// text id are used instead.
	super(context, R.layout.language_list_item, R.id.languageTextView,
		objects);
	fragment = referenceLanguageFragment;
    }

    /**
     * reuses the CheckedTextView row if there is one and
     * sets the language name on it
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	    
	CheckedTextView itemView = (CheckedTextView) convertView;
	if (itemView == null) {
	    LayoutInflater inflater = (LayoutInflater) getContext()
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    itemView = (CheckedTextView) inflater.inflate(
		    R.layout.language_list_item, null);
	}

	// Read from fragment.languages rather than getItem; the fragment passes that same list as
	// objects, so positions agree.
	LanguageBase language = (LanguageBase) fragment.languages
		.get(position);
	itemView.setText(LanguageManager.getLanguageName(language));
	return itemView;
    }
}
