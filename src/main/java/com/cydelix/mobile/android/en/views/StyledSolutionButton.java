/*
 * Button-like layout inflated from styled_solution_button, holding a letter view and a number
 * view. When declared in XML, the first two entries of StyleableAttributes.tagAttrs give their
 * initial texts; setSegment instead fills the letter view with an Option's text, styled by its
 * markup ranges. Selection state and alpha are applied to the children as well.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.StyleableAttributes;
import com.cydelix.mobile.android.en.model.MarkupRange;
import com.cydelix.mobile.android.en.model.Option;

import java.util.List;

public class StyledSolutionButton extends RelativeLayout
{
	/**
	 * Found in the inflated layout; every method below relies on both existing.
	 */
	private TextView letterView, numberView;
	private Option segment;


	public StyledSolutionButton(Context context)
	{
		super(context);
		initViews(null);
	}

	public StyledSolutionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(attrs);
	}

	public StyledSolutionButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	private void initViews(AttributeSet attrs)
	{
		inflate(getContext(), R.layout.styled_solution_button, this);
		letterView = (TextView)findViewById(R.id.styled_solution_button_letter);
		numberView = (TextView)findViewById(R.id.styled_solution_button_number);
		if(attrs != null)
		{
			// Index 0 supplies the letter, index 1 the number; recycle hands the TypedArray back
			// once read.
			TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttributes.tagAttrs);
			letterView.setText(array.getString(0));
			numberView.setText(array.getString(1));
			array.recycle();
		}
	}

	public final String getLetter()
	{
		return letterView.getText().toString();
	}

	public final String getNumber()
	{
		String n = numberView.getText().toString();
		// An empty number reads as null, so callers can tell a button that has no number.
		return n.isEmpty() ? null: n;
	}

	@Override
	public void setSelected(boolean selected)
	{
		// Passing the state to the children lets their state-dependent colours and backgrounds
		// follow the selection.
		super.setSelected(selected);
		letterView.setSelected(selected);
		numberView.setSelected(selected);
	}

	public final void setSegment(Option option)
	{
		segment = option;
		SpannableStringBuilder text = new SpannableStringBuilder(option.getText());
		for(MarkupRange markup : (List<MarkupRange>)option.getTokens())
		{
			// Style 1 gives italic, any other value bold; ranges are used as given.
			CharacterStyle span = (markup.style == 1) ? new StyleSpan(android.graphics.Typeface.ITALIC): new StyleSpan(android.graphics.Typeface.BOLD);
			text.setSpan(span, markup.start, markup.end, 0);
		}
		letterView.setText(text);
	}

	/**
	 * Applies alpha to both text colours and the letter background; returning true tells the
	 * framework this view handled the alpha itself.
	 */
	@Override
	public boolean onSetAlpha(int alpha)
	{
		letterView.setTextColor(letterView.getTextColors().withAlpha(alpha));
		numberView.setTextColor(numberView.getTextColors().withAlpha(alpha));
		Drawable d = letterView.getBackground(); 
		d.setAlpha(alpha);
		letterView.setBackgroundDrawable(d);
		return true;
	}
}
