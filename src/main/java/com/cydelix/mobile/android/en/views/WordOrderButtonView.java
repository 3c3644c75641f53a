package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Custom button view implementation for word order trainer.
 * 
 */
public class WordOrderButtonView extends ButtonView {
	/**
	 * Set by setPhrase. onClick reads it, so setPhrase must run before any chip can be clicked.
	 */
	private PopupTextParser phrase;
	private WordOrderTextField textField;
	private int position = 0;
	/**
	 * Maps each segment index to the indexes of the other segments that have the same text.
	 * Rebuilt on every setPhrase.
	 */
	private Map duplicates;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 */
	public WordOrderButtonView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 * @param attrs
	 *            XML attributes
	 */
	public WordOrderButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		items = new ArrayList<View>();
		setMinimumHeight(ScreenScale.dpToPx(100, getContext()));
		setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
	}

	/**
	 * Reacts on chip click and relays result through the listener.
	 * 
	 * @param v
	 *            button view
	 */
	@Override
	public void onClick(View v) {
		new StringBuilder("button clicked: ").append(v.getTag()).append("/").append(position);
		// A chip is accepted if its tag is the next expected index, or if its segment has the same
		// text as the expected one. This lets identical words be tapped in either order. Example:
		// "the" at 0 and 3, position 0, chip 3 tapped; accepted because duplicates[0] contains 3.
		if (((Integer) v.getTag()).intValue() == position || (duplicates.get(position) != null && ((List) duplicates.get(position)).contains(v.getTag()))) {
			v.setEnabled(false);
			position++;
			textField.setSolutionIndex(position);
			// Fires only when the last segment is placed, and reports the mistakes made so far.
			if (position == phrase.getPlainSegments().size()) {
				listener.onRangeChanged(0, mistakes);
			}
		} else {
			// A wrong chip leaves position unchanged, so the same segment is still expected next.
			mistakes++;
			listener.onReset();
			animateOut(v);
		}
	}

	/**
	 * Sets phrase containing chips.
	 * 
	 * @param phrase
	 *            phrase(Determines chips)
	 */
	public final void setPhrase(PopupTextParser phrase) {
		this.phrase = phrase;
		items.clear();
		mistakes = 0;
		int i = 0;
		for (OptionMatcher match : (List<OptionMatcher>) phrase.getPlainSegments()) {
			StyledSolutionButton button = (StyledSolutionButton) inflate(getContext(), R.layout.white_key_button_template, null);
			button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			button.setSegment((Option) match.getOptions().get(0));
			// The tag is the segment's index in solution order. It is set before shuffling so it
			// still matches segment order afterwards.
			button.setTag(Integer.valueOf(i));
			items.add(button);
			button.setOnClickListener(this);
			i++;
		}
		// shuffle
		Collections.shuffle(items, new Random(System.currentTimeMillis()));

		// draw chips again
		for (View v : (List<View>) items) {
			addView(v);
		}
		// find duplicates
		duplicates = findDuplicateIndexes();
	}

	/**
	 * Sets text field.
	 * 
	 * @param textField
	 *            text field
	 */
	public final void setTextField(WordOrderTextField textField) {
		this.textField = textField;
	}

	/**
	 * Determine which chips have the same text.
	 * 
	 * @return map, where keys are chip positions and values are lists of
	 *         positions which contain the same text.
	 */
	private Map findDuplicateIndexes() {
		// Keys are autoboxed Integers, matching the boxed int lookup in onClick. Every index gets
		// a list, possibly empty. Comparison is exact and case-sensitive.
		Map ret = new HashMap();
		List segments = phrase.getPlainSegments();
		for (int i = 0; i < segments.size(); i++) {
			ret.put(i, new ArrayList<Integer>());
			String text = ((OptionMatcher) segments.get(i)).firstSelectable().getText();
			for (int j = 0; j < segments.size(); j++) {
				if (i != j) {
					String text2 = ((OptionMatcher) segments.get(j)).firstSelectable().getText();
					if (text.compareTo(text2) == 0) {
						((List<Integer>) ret.get(i)).add(j);
					}
				}
			}
		}
		ret.toString();
		return ret;
	}
}
