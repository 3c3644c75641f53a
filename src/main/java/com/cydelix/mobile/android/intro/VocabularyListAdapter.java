/*
 * Turns trainer items into a sectioned vocabulary list: the words are sorted, grouped under a
 * header row for each first letter, and each word row carries an alternate flag. getView inflates
 * either a header layout or a word layout according to the row type. It reuses recycled views
 * through a holder kept in the view's tag.
 */
package com.cydelix.mobile.android.intro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.util.LocaleComparator;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class VocabularyListAdapter extends
		ArrayAdapter<VocabularyListItem> {

	/**
	 * Passed to every word cell on bind, so a change through the setter reaches only rows bound
	 * after it.
	 */
	private boolean topicPlayerEnabled = true;

	public VocabularyListAdapter(Activity context, int resourceId,
			List<TrainerItem> objects) {
		
		super(context, 0, buildRowItems(objects, context));
		
	}

	/**
	 * Sorts the caller's list in place with LocaleComparator, then walks it once, emitting a
	 * header before each new initial and then the word row. Every stripped text must be non-empty,
	 * because its first character is taken.
	 */
	private static List<VocabularyListItem> buildRowItems(List<TrainerItem> objects, Activity context) {
		Collections.sort(objects, new LocaleComparator());

		// The alternate flag flips after each word only on a non-tablet layout; on a tablet every
		// word row gets true. Header rows never flip it.
		boolean isHandyLayout = !OrientationHelper.isTabletLayout(context);
		List<VocabularyListItem> items = new ArrayList<VocabularyListItem>();
		String lastTitle = "";
		boolean alternate = true;
		// compare section titles ignoring accents and case
		Locale locale = LanguageManager.getLearningLocale();
		Collator collator = Collator.getInstance(locale);
		// At primary strength the collator ignores case and accent differences, so a title that
		// compares equal at that level to the last one adds no header.
		collator.setStrength(Collator.PRIMARY);
		for (TrainerItem object : objects) {
			String title = object.getStrippedText().substring(0, 1).toUpperCase(locale);
			if (collator.compare(title, lastTitle) != 0) {
				items.add(new VocabularyListItem(title));
			} else {
				// Keeping lastTitle makes the group's first initial the base for the next
				// comparison; after header "A", an initial that compares equal leaves lastTitle as
				// "A".
				title = lastTitle;
			}
			items.add(new VocabularyListItem(object, alternate));
			if (isHandyLayout) {
				alternate = !alternate;
			}
			lastTitle = title;
		}
		return items;
	}

	@Override
	public int getItemViewType(int position) {
		VocabularyListItem item = getItem(position);

		// Headers are type 0 and words type 1; because getViewTypeCount returns 2, the list hands
		// getView only convertViews of the same type, so the layout and the holder in the tag
		// match the row.
		return (item.isSectionHeader() ? 0 : 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// take this item to construct the view
		VocabularyListItem item = getItem(position);

		if (item.isSectionHeader()) {

			VocabularyViewHolder holder;

			if (convertView == null) {

				// create the view
				convertView = View.inflate(
						getContext(),
						R.layout.vocabulary_list_section_header_view,
						null);

				// set the viewHolder in convertView tag
				holder = new VocabularyViewHolder();
				holder.headerLabel = (TextView) convertView
						.findViewById(R.id.sectionHeaderLabel);

				convertView.setTag(holder);
			} else {
				// convertView was recycled, get the viewHolder back
				holder = (VocabularyViewHolder) convertView.getTag();
			}

			// fill the views with model's data
			holder.headerLabel.setText(item.getSectionTitle());
		} else {
			
			VocabularyViewHolder holder;

			if (convertView == null) {

				// create the view
				convertView = View.inflate(getContext(),
						R.layout.vocabulary_list_item,
						null);

				// set the viewHolder in convertView tag
				holder = new VocabularyViewHolder();
				holder.itemImage = (MyImageView) convertView
						.findViewById(R.id.itemImageView);
				holder.audioButton = (ImageView) convertView
						.findViewById(R.id.audioButton);

				holder.learningLabel = (StyledTextView) convertView
						.findViewById(R.id.learningLabel);
				holder.referenceLabel = (StyledTextView) convertView
						.findViewById(R.id.referenceLabel);

				convertView.setTag(holder);
			} else {
				// convertView was recycled, get the viewHolder back
				holder = (VocabularyViewHolder) convertView.getTag();
			}
			
			// The cast requires the root of the word row layout to be a VocabularyListViewCell.
			VocabularyListViewCell cell = (VocabularyListViewCell) convertView;
			
			TrainerItem data = item.getWord();
			// The cell is bound only when the row holds a word.
			if (data != null) {
				cell.bind(data, topicPlayerEnabled, item.isAlternate(), holder);
			}
		}

		return convertView;
	}

	public void setTopicPlayerEnabled(boolean topicPlayerEnabled) {
		this.topicPlayerEnabled = topicPlayerEnabled;
	}

}
