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
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.lang.ref.WeakReference;

/**
 * Layout for a word order trainer.
 * 
 */
public class WordOrderTextLayout extends TextLayout implements ProgressCallback {
	/**
	 * Text field and chip buttons live in different parents, and this class connects them.
	 */
	private PopupTextParser phrase;
	private int score = 0;
	private WordOrderTextField textField;
	private WordOrderButtonView buttonView;
	/**
	 * bind dereferences this without a null check, so attachTo must be called before bind.
	 */
	private WeakReference parentRef;
	private int gravity = Gravity.LEFT;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 */
	public WordOrderTextLayout(Context context) {
		super(context);
		readAttributes(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 * @param attrs
	 *            XML attributes
	 */
	public WordOrderTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 * @param attrs
	 *            XML attributes
	 * @param defStyle
	 *            inline styles
	 */
	public WordOrderTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		int textSize;
		int textColor;
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttributes.chipAttrs);
			// The default of 15 goes through getDimension and pxToDp, like an XML value.
			textSize = ScreenScale.pxToDp((int) ta.getDimension(0, 15));
			textColor = ta.getColor(1, getResources().getColor(R.color.cydelix_fontDarkGrey));
			// If no branch matches, gravity keeps its field default, LEFT.
			if ((ta.getInt(2, 0) & 3) == 3) {
				gravity = Gravity.RIGHT;
			} else if ((ta.getInt(2, 0) & 1) == 1) {
				gravity = Gravity.LEFT;
			} else if ((ta.getInt(2, 0) & 2) == 2) {
				gravity = Gravity.CENTER;
			}
			ta.recycle();
		} else {
			textSize = ScreenScale.pxToDp(15);
			textColor = getResources().getColor(R.color.cydelix_fontDarkGrey);
			gravity = Gravity.LEFT;
		}
		// Created here but added as a child only in bind.
		textField = new WordOrderTextField(getContext());
		textField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		textField.setTextColor(textColor);
		textField.setUnderlined(false);
		textField.setGravity(gravity);
		setBackgroundResource(R.color.transparent);
	}

	/**
	 * Displays phrase parser in this task.
	 * 
	 * @param phrase
	 *            parser for phrase to be trained
	 */
	@Override
	public final void bind(PopupTextParser phrase) {
		this.phrase = phrase;
		score = 0;
		// initial
		removeAllViews();
		// The previous button view is removed from the parent before a new one is made, so
		// repeated binds leave a single set of chips.
		textField.setText(null);
		((ViewGroup) parentRef.get()).removeView(buttonView);
		buttonView = new WordOrderButtonView(getContext());
		buttonView.setPhrase(this.phrase);
		// Stays hidden until reset calls show.
		buttonView.setVisibility(GONE);
		buttonView.setListener((ProgressCallback) this);
		buttonView.setTextField(textField);
		textField.setPhrase(this.phrase);
		// view buttons in parent view instead of here
		((ViewGroup) parentRef.get()).addView(buttonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The buttons go into the parent, so the text field is this layout's only child for
		// onMeasure and onLayout.
		addView(textField);
	}

	/**
	 * Does the view measuring and lays out the child view.
	 * 
	 * @param widthMeasureSpec
	 *            the width measure specification
	 * @param heightMeasureSpec
	 *            the height measure specification
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Re-measures children within the size super measured, then wraps them into lines. Height
		// is lines times the tallest child. Example: widths 60, 50, 40 with limit 100 give lines
		// [60] [50, 40], 2 lines, width 90.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.AT_MOST;
		int heightMode = MeasureSpec.AT_MOST;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), heightMode);
		int widthLimit = MeasureSpec.getSize(widthMeasureSpec);
		int heightLimit = MeasureSpec.getSize(heightMeasureSpec);
		int maxItemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
			maxItemHeight = Math.max(maxItemHeight, child.getMeasuredHeight());
		}
		int lines = 1;
		int width = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			if (width + childWidth > widthLimit) {
				lines++;
				width = 0;
			}
			width += childWidth;
			if (width > maxWidth) {
				maxWidth = width;
			}
			child.setMinimumHeight(maxItemHeight);
		}
		setMeasuredDimension(maxWidth, lines * maxItemHeight);
	}

	/**
	 * Layouts its children and arranges them in rows which change according to
	 * the size.
	 * 
	 * @param changed
	 *            True if layout has been modified since last measurement
	 * @param l
	 *            Left offset of layout
	 * @param t
	 *            Top offset of layout
	 * @param r
	 *            Right offset of layout
	 * @param b
	 *            Bottom offset of layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
		}
		int height = 0;
		int lineStart = 0;
		int lineWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			// lineWidth > 0 keeps a child wider than the row on its own line instead of breaking
			// before it on an empty line.
			if (lineWidth + childWidth > r - l && lineWidth > 0) {
				layoutLine(r - l, lineStart, i - 1, lineWidth, height);
				lineWidth = 0;
				height += maxHeight;
				lineStart = i;
			}
			// Lines are placed left-aligned first; layoutLine shifts them for CENTER or RIGHT.
			child.layout(lineWidth, height, lineWidth + childWidth, height + maxHeight);
			lineWidth += childWidth;
		}
		layoutLine(r - l, lineStart, getChildCount() - 1, lineWidth, height);
	}

	/**
	 * Layout child of view
	 * 
	 * @param width
	 *            the child width
	 * @param first
	 *            the first child
	 * @param last
	 *            the last child
	 * @param lineWidth
	 *            the line width
	 * @param top
	 *            the child top
	 */
	private void layoutLine(int width, int first, int last, int lineWidth, int top) {
		// LEFT needs no shift. Example: width 300 and lineWidth 200 start CENTER at 50 and RIGHT
		// at 100.
		if (gravity == Gravity.CENTER) {
			layoutRange(first, last, (width - lineWidth) / 2, top);
		}
		if (gravity == Gravity.RIGHT) {
			layoutRange(first, last, width - lineWidth, top);
		}
	}

	/**
	 * Layout child of view
	 * 
	 * @param first
	 *            the first child
	 * @param last
	 *            the last child
	 * @param left
	 *            the child left
	 * @param top
	 *            the child top
	 */
	private void layoutRange(int first, int last, int left, int top) {
		for (int i = first; i <= last; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			// Uses each child's own measured height, while onLayout uses the line's tallest
			// height.
			child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
			left += childWidth;
		}
	}

	/**
	 * Sends sign for wrong answer to the listener.
	 */
	@Override
	public final void onReset() {
		// Relays a wrong chip tap from the button view as a mistake.
		if (listener != null) {
			((AnswerListener) listener.get()).onWrongAnswer();
		}
	}

	/**
	 * Adds to and relays the number of mistakes.
	 * 
	 * @param first
	 *            not used - for logic pattern requirements
	 * @param last
	 *            number of mistakes to add
	 */
	@Override
	public final void onRangeChanged(int first, int last) {
		// last is the button view's mistake count for the phrase. score accumulates until bind
		// resets it to 0.
		score += last;
		if (listener != null) {
			((AnswerListener) listener.get()).onAnswer(score);
		}
	}

	/**
	 * Activates the phrase and shows the buttons.
	 */
	@Override
	public final void reset() {
		textField.highlight();
		new StringBuilder("activate phrase: ").append(phrase);
		// buttonView exists only after bind.
		buttonView.show();
	}

	/**
	 * Sets parent view. Necessary for parallel layout of buttons and text
	 * field.
	 * 
	 * @param parent
	 *            parent view
	 */
	@Override
	public final void attachTo(ViewGroup parent) {
		this.parentRef = new WeakReference(parent);
	}
}
