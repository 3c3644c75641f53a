/*
 * Fills a ButtonView with shuffled buttons for the options of one blank and judges each click
 * against that blank's selectable options. A correct pick writes the option into the prompt and
 * reports the button's tag and mistake count through onRangeChanged. A wrong pick counts a
 * mistake, shakes the button and calls onReset.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Shows the choice buttons for one part of a solution
 */
public class ChoiceButtonView extends ButtonView {
	
	private StyledTextView			prompt;

	private OptionMatcher			part;

	public ChoiceButtonView(Context context) {
		super(context);
		init();
	}

	public ChoiceButtonView(Context context, AttributeSet ats) {
		super(context, ats);
		init();
	}

	private void init() {
		// Runs after ButtonView's own setup in every constructor.
		items = new ArrayList<View>();
		setMinimumHeight(ScreenScale.dpToPx(100, getContext()));
		setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
	}

	@Override
	public void onClick(View v) {
		new StringBuilder("button clicked: ").append(v.getTag());
		// The tag is the option's index in getOptions(), so the lookup still works after
		// shuffling.
		Option clickedOption = (Option) part.getOptions().get((Integer) v.getTag());
		List<? extends Option> answers = part.selectableOptions();
		if (answers.contains(clickedOption)) {
			if (prompt != null) {
				prompt.setSegment(clickedOption);
			}
			if (listener != null) {
				listener.onRangeChanged((Integer) v.getTag(), mistakes);
			}
		} else { // wrong
			// Mistakes accumulate across wrong clicks until setPart sets them back to 0.
			mistakes++;
			animateOut(v);
			listener.onReset();
		}
	}

	public final void setPart(OptionMatcher newPart) {
		new StringBuilder("setSolutionPart ").append(newPart.toString());
		part = newPart;

		items.clear();
		mistakes = 0;
		int index = -1;

		for (Option entry : part.getOptions()) {
			// index counts every option, including skipped empty ones, so options "", "a" and "b"
			// give buttons tagged 1 and 2.
			index++;

			if (entry.getText().length() == 0) {
				continue;
			}

			StyledSolutionButton item = (StyledSolutionButton) inflate(getContext(),
					R.layout.white_key_button_template, null);
			item.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			item.setSegment(entry);
			item.setTag(index);
			items.add(item);
			item.setOnClickListener(this);
		}
		// Seeded with the current time, so the order differs between calls. Buttons are added
		// without removing existing children, so the caller must clear the old ones first.
		Collections.shuffle(items, new Random(System.currentTimeMillis()));

		for (View i : items) {
			addView(i);
		}
	}

	public final void setPrompt(StyledTextView view) {
		prompt = view;
	}
	
	@Override
	public final void show() {
		super.show();
		// setPrompt must have been called first.
		prompt.highlight();
	}
}
