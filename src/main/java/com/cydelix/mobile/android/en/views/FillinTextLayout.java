/*
 * Turns a parsed sentence into wrapping rows of word views and answer gaps, then leads the learner
 * through the gaps in order. bind builds the children and the matching gaps and parts lists.
 * attachTo must run before reset, because reset and onAnswerCorrect use the helper it creates.
 * Each correct answer advances gapIndex until the last gap sends the total, and onMeasure and
 * onLayout share one wrap rule so the measured height fits the rows laid out.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.ArrayList;
import java.util.List;

/**
 * A sentence whose gaps are typed in one at a time on the helper keyboard, which attachTo adds to
 * the parent. With hints the keyboard offers the shuffled letters of the gap instead of all keys.
 * The wrong tries of all gaps add up to the score reported with onAnswer.
 */
public class FillinTextLayout extends TextLayout implements ExerciseProgressListener {

	/**
	 * gaps and parts are filled together in bind, so one index gives both a gap's field and its
	 * puzzle.
	 */
	private List<MarkingEditText>	gaps		= new ArrayList<MarkingEditText>();
	private List<OptionMatcher>		parts		= new ArrayList<OptionMatcher>();
	private PuzzleHelperView		helper;
	private boolean					hintsEnabled;
	/**
	 * Index of the gap being answered; it equals gaps.size() once all gaps are done.
	 */
	private int						gapIndex	= 0;
	private int						score		= 0;

	public FillinTextLayout(Context context) {
		super(context);
	}

	public FillinTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FillinTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setHintsEnabled(boolean enabled) {
		hintsEnabled = enabled;
	}

	@Override
	public final void bind(PopupTextParser text) {
		// Clears views, lists and counters so that a second bind starts a fresh sentence with a
		// score of 0.
		removeAllViews();
		gaps.clear();
		parts.clear();
		gapIndex = 0;
		score = 0;
		// The dimension comes in pixels and is converted to dp, because the word views apply it
		// with COMPLEX_UNIT_DIP.
		int textSize = ScreenScale.pxToDp((int) getResources().getDimension(R.dimen.trainer_text_size_normal));
		int textColor = getResources().getColor(R.color.cydelix_fontDarkGrey);
		for (OptionMatcher part : (List<OptionMatcher>) text.getSegments()) {
			// Segments where isOnline is true are plain text, with one view per option; every
			// other segment becomes a gap that stays inactive until reset reaches it.
			if (part.isOnline()) {
				for (Option option : part.getOptions()) {
					StyledTextView word = new StyledTextView(getContext());
					word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					word.setTextColor(textColor);
					word.setSegment(option);
					addView(word);
				}
			} else {
				MarkingEditText gap = new MarkingEditText(getContext());
				gap.setTextColor(textColor);
				gap.setPuzzle(part);
				gap.setTextSize(textSize);
				gap.setAnswerListener(this);
				gap.deactivate();
				gaps.add(gap);
				parts.add(part);
				addView(gap);
			}
		}
	}

	@Override
	public final void attachTo(ViewGroup container) {
		helper = new PuzzleHelperView(getContext());
		helper.attachTo(container);
		helper.setVisibility(GONE);
	}

	/**
	 * Opens the keyboard on the next open gap. With every gap filled, this reports a score of 0.
	 */
	@Override
	public final void reset() {
		if (gapIndex < gaps.size()) {
			MarkingEditText gap = gaps.get(gapIndex);
			gap.activate();
			gap.requestFocus();
			helper.setAnswerField(gap);
			helper.setKeyboardVisible(hintsEnabled);
			helper.setPuzzle(parts.get(gapIndex));
			helper.setVisibility(VISIBLE);
			helper.finishInput();
		} else if (listener != null) {
			((AnswerListener) listener.get()).onAnswer(0);
		}
	}

	@Override
	public final void onInputChanged() {
	}

	@Override
	public final void onAnswerCorrect(int index, int errors) {
		score += errors;
		// The post-increment deactivates the gap just solved, then points at the next one.
		gaps.get(gapIndex++).deactivate();
		if (gapIndex < gaps.size()) {
			reset();
		} else {
			helper.resetKeyboard();
			if (listener != null) {
				((AnswerListener) listener.get()).onAnswer(score);
			}
		}
	}

	@Override
	public final void onAnswerWrong() {
		if (listener != null) {
			((AnswerListener) listener.get()).onWrongAnswer();
		}
	}

	/**
	 * Children flow in rows as wide as this layout; every row is as high as the tallest child.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int childSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets at most the row width, so a child wider than a row is held to it;
			// the tallest child sets the height of every row.
			getChildAt(i).measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
		}
		int x = 0;
		int rows = getChildCount() > 0 ? 1 : 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			int w = getChildAt(i).getMeasuredWidth();
			// The x > 0 test keeps the first child of a row in place, so no row is ever empty.
			// With width 300 and children 120, 120 and 100, the third child wraps, which gives 2
			// rows and a widest row of 240.
			if (x + w > maxWidth && x > 0) {
				rows++;
				x = 0;
			}
			x += w;
			widest = Math.max(widest, x);
		}
		// With EXACTLY the given width is used; otherwise the widest row is, so a short sentence
		// does not fill the parent.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth : widest;
		setMeasuredDimension(width, resolveSize(rows * rowHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
		}
		int x = 0;
		int y = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Uses the same wrap rule as onMeasure; if the two differed, rows would be placed
			// outside the measured height.
			if (x + w > right - left && x > 0) {
				x = 0;
				y += rowHeight;
			}
			child.layout(x, y, x + w, y + rowHeight);
			x += w;
		}
	}
}
