/*
 * Shows a sentence as wrapped text views in which each blank is filled by picking from buttons in
 * a separate ChoiceButtonView. bind rebuilds the children from the parser's segments and keeps the
 * blank views and their matchers at matching indexes in textViews and parts. attachTo puts the
 * button view into a given parent, and reset presents the next unfilled blank. The button view
 * calls back onRangeChanged for a correct pick or onReset for a wrong one, and after the last
 * blank the summed mistakes go to the AnswerListener.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.StyleableAttributes;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChoiceButtonTextLayout extends TextLayout implements ProgressCallback {
	
	private List<StyledTextView>		textViews;
	private ChoiceButtonView			buttonView;
	private int							gravity;
	private List<Integer>				chosenIds;
	private PopupTextParser				solution;
	private List<OptionMatcher>			parts;
	private int							score		= 0;
	private int							textSize	= 0;
	private int							textColor;
	private int							partIndex	= 0;

	private WeakReference<ViewGroup>	parentRef;

	public ChoiceButtonTextLayout(Context context) {
		super(context);
		applyAttributes(null);
	}
	
	public ChoiceButtonTextLayout(Context context, AttributeSet ats) {
		super(context, ats);
		applyAttributes(ats);
	}
	
	public ChoiceButtonTextLayout(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);
		applyAttributes(ats);
	}

	/**
	 * Every constructor goes through here, so the lists and the button view exist before bind or
	 * attachTo, and the button view reports back to this layout.
	 */
	private void applyAttributes(AttributeSet ats) {
		textViews = new ArrayList<StyledTextView>();
		parts = new ArrayList<OptionMatcher>();
		chosenIds = new ArrayList<Integer>();
		buttonView = new ChoiceButtonView(getContext());
		buttonView.setId(837565);
		buttonView.setListener(this);
		
		if (ats != null) {
			TypedArray a = getContext().obtainStyledAttributes(ats, StyleableAttributes.chipAttrs);
			// Stored in dp because bind applies it with COMPLEX_UNIT_DIP; the default is 15.
			textSize = ScreenScale.pxToDp((int) a.getDimension(0, 15));
			textColor = a.getColor(1, getResources().getColor(R.color.cydelix_fontDarkGrey));
			// Value 3 (both bits) means right and is checked first, because 3 also contains bit 1.
			// Bit 1 alone means left, bit 2 alone means centre, and neither means left, so 2 gives
			// CENTER and 3 gives RIGHT.
			if ((a.getInt(2, 0) & 3) == 3) {
				gravity = Gravity.RIGHT;
			} else if ((a.getInt(2, 0) & 1) == 1) {
				gravity = Gravity.LEFT;
			} else if ((a.getInt(2, 0) & 2) == 2) {
				gravity = Gravity.CENTER;
			} else {
				gravity = Gravity.LEFT;
			}
			a.recycle();
		} else {
			textSize = ScreenScale.pxToDp(15);
			textColor = getResources().getColor(R.color.cydelix_fontDarkGrey);
			gravity = Gravity.LEFT;
		}
	}

	@Override
	public final void bind(PopupTextParser popupTextParser) {
		this.solution = popupTextParser;
		// All state is cleared so the layout can be bound again; the old choice buttons are
		// removed because setPart only adds views.
		removeAllViews();
		buttonView.removeAllViews();
		textViews.clear();
		chosenIds.clear();
		parts.clear();
		this.partIndex = 0;
		this.score = 0;
		for (OptionMatcher part : solution.getSegments()) {
			// A segment whose isOnline() is true becomes one plain text per option. Any other
			// segment becomes one underlined blank, added to textViews and parts at the same
			// index.
			if (part.isOnline()) {
				for (Option option : part.getOptions()) {
					StyledTextView text = new StyledTextView(getContext());
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					text.setTextColor(textColor);
					text.setSegment(option);
					addView(text);
				}
			} else {
				StyledTextView text = new StyledTextView(getContext());
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				text.setTextColor(textColor);
				text.setUnderlined(true);
				textViews.add(text);
				addView(text);
				parts.add(part);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		// Only when both modes are UNSPECIFIED is the size from super kept.
		if (widthSpec == MeasureSpec.UNSPECIFIED && heightSpec == MeasureSpec.UNSPECIFIED) {
			return;
		}

		int unspecifiedWidth = MeasureSpec.makeMeasureSpec(
				widthSpec == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : getMeasuredWidth(),
				MeasureSpec.AT_MOST);
		int unspecifiedHeight = MeasureSpec.makeMeasureSpec(
				heightSpec == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : getMeasuredHeight(),
				MeasureSpec.AT_MOST);

		// work out the size of the parent based on the rows needed to place children
		int maxHeight = 0;
		int availableWidth = MeasureSpec.getSize(unspecifiedWidth);
		int rowWidth = 0;
		int rowCount = 1;
		int maxRowWidth = 0;
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(unspecifiedWidth, unspecifiedHeight);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int parentHeight = maxHeight;

		// The first child, and any child that starts a new row, trims its leading space; a wrapped
		// child is measured again because trimming can narrow it.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof StyledTextView) {
				((StyledTextView) child).setTrimLeadingSpace(i == 0);
			}
			child.measure(unspecifiedWidth, unspecifiedHeight);
			int w = child.getMeasuredWidth();
			// With 200 px available and widths 80, 90 and 70, rows reach 80 and 170 and the third
			// child wraps, giving two rows 170 px wide and twice the tallest child high.
			if (rowWidth + w > availableWidth) {
				rowWidth = 0;
				rowCount++;
				if (child instanceof StyledTextView) {
					((StyledTextView) child).setTrimLeadingSpace(true);
					child.measure(unspecifiedWidth, unspecifiedHeight);
					w = child.getMeasuredWidth();
				}
			}

			rowWidth += w;
			maxRowWidth = rowWidth > maxRowWidth ? rowWidth : maxRowWidth;
		}
		parentHeight *= rowCount;

		// With an exact width spec, the widest row is replaced by the given width.
		if (widthSpec == MeasureSpec.EXACTLY) {
			maxRowWidth = parentWidth;
		}

		setMeasuredDimension(maxRowWidth, parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int xpos = 0;
		int ypos = 0;
		int rowHeight = 0;
		int rowStart = 0;
		for (int i = 0; i < getChildCount(); i++) {
			rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
		}
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Each child is placed left to right at the full row height. A row closes when the
			// next child would pass the right edge, unless that child would be first in its row.
			if (xpos + w > right - left && xpos > 0) {
				layoutRow(right - left, rowStart, i - 1, xpos, ypos);
				xpos = 0;
				ypos += rowHeight;
				rowStart = i;
			}

			child.layout(xpos, ypos, xpos + w, ypos + rowHeight);
			
			xpos += w;
		}
		layoutRow(right - left, rowStart, getChildCount() - 1, xpos, ypos);
	}
	
	private void layoutRow(int access, int start, int end, int rowWidth, int ypos) {
		// LEFT keeps the positions from onLayout, while CENTER and RIGHT re-place the row using
		// each child's own height. In 300 px, a 200 px row starts at 50 when centred and at 100
		// when right-aligned.
		if (gravity == Gravity.CENTER) {
			int xpos = access - rowWidth;
			xpos /= 2;
			layoutRange(start, end, xpos, ypos);
		}

		if (gravity == Gravity.RIGHT) {
			int xpos = access - rowWidth;
			layoutRange(start, end, xpos, ypos);
		}
	}

	private void layoutRange(int start, int end, int xpos, int ypos) {
		for (int i = start; i <= end; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(xpos, ypos, xpos + w, ypos + child.getMeasuredHeight());
			
			xpos += w;
		}
	}
	
	@Override
	public final void onRangeChanged(int childTag, int mistakesMade) {
		int index = partIndex;
		// score sums the mistakes from every blank. chosenIds grows by one per answered blank, so
		// its size is the index of the next blank.
		score += mistakesMade;
		chosenIds.add(childTag);
		textViews.get(index).unhighlight();
		buttonView.removeAllViews();
		buttonView.setVisibility(View.GONE);
		// Advances to the next blank while any remain; after the last one, the summed mistakes are
		// reported.
		if (partIndex < textViews.size() - 1) {
			partIndex++;
			reset();
		} else if (listener != null) {
			((AnswerListener) listener.get()).onAnswer(score);
		}
	}
	
	@Override
	public final void onReset() {
		if (listener != null) {
			((AnswerListener) listener.get()).onWrongAnswer();
		}
	}

	@Override
	public final void reset() {
		// The prompt is set before show because show highlights it. With no blanks at all, an
		// answer of 0 is reported at once.
		if (chosenIds.size() < textViews.size()) {
			buttonView.setPrompt(textViews.get(chosenIds.size()));
			buttonView.setPart(parts.get(chosenIds.size()));
			buttonView.show();
		} else {
			((AnswerListener) listener.get()).onAnswer(0);
		}
	}
	
	@Override
	public final void attachTo(ViewGroup parent) {
		// The button view goes into the given parent, not this layout, at full width and wrapped
		// height; without this call the choice buttons never appear.
		parentRef = new WeakReference<ViewGroup>(parent);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		parentRef.get().addView(buttonView, lp);
	}
}
