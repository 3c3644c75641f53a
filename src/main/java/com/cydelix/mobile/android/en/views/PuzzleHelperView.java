/*
 * Vertical panel stacking an optional horizontally scrolling content group above a
 * PuzzleHelperKeyboardView, and the ExerciseStateListener a MarkingEditText calls to show or hide
 * it. setAnswerField hands the field to the keyboard and, only in the scrollable variant,
 * registers this panel so the field's click and back key toggle its visibility. setKeyboardVisible
 * only stores a flag that setPuzzle passes to the keyboard, so it has to be called before
 * setPuzzle to have any effect.
 */
package com.cydelix.mobile.android.en.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.OptionMatcher;

public class PuzzleHelperView extends LinearLayout implements ExerciseStateListener
{
	private PuzzleHelperKeyboardView keyboard;
	private boolean keyboardVisible = false;
	private TextView answerField;
	private ViewGroup scrollContent;
	/**
	 * Set only by the constructor taking a ViewGroup, before buildViews reads it.
	 */
	private boolean scrollable;

	public PuzzleHelperView(Context context)
	{
		super(context);
		buildViews();
	}

	public PuzzleHelperView(Context context, ViewGroup scrollable)
	{
		super(context);
		scrollContent = scrollable;
		this.scrollable = true;
		buildViews();
	}

	public PuzzleHelperView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		buildViews();
	}

	@TargetApi(11)
	public PuzzleHelperView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		buildViews();
	}

	private void buildViews()
	{
		setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
		setOrientation(LinearLayout.VERTICAL);
		if(scrollable)
		{
			// The supplied content sits inside a HorizontalScrollView, so content wider than the
			// panel scrolls sideways.
			HorizontalScrollView scroller = new HorizontalScrollView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scroller.setLayoutParams(params);
			scroller.addView(scrollContent);
			addView(scroller);
		}
		// Every variant gets the keyboard view, told whether the panel scrolls.
		keyboard = new PuzzleHelperKeyboardView(getContext(), scrollable);
		addView(keyboard);
	}

	public final void setAnswerField(MarkingEditText field)
	{
		answerField = field;
		keyboard.attachInput(field);
		if(scrollable)
		{
			field.setVisibilityListener(this);
		}
	}

	public final void setKeyboardVisible(boolean visible)
	{
		keyboardVisible = visible;
	}


	public final void setPuzzle(OptionMatcher puzzle)
	{
		this.keyboard.setPuzzle(puzzle, keyboardVisible);
	}

	@Override
	public final void show()
	{
		setVisibility(View.VISIBLE);
	}

	@Override
	public final void hide()
	{
		setVisibility(View.GONE);
	}

	public final void attachTo(ViewGroup container)
	{
		container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Needs setAnswerField first, as it uses answerField's window token. Closes the system
	 * keyboard, makes the field's text selectable from API 11, and reveals the helper keyboard
	 * view.
	 */
	public final void finishInput()
	{
		// hide keyboard
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);
		if(Build.VERSION.SDK_INT >= 11)
		{
			answerField.setTextIsSelectable(true);
		}
		keyboard.show();
	}

    /**
     * Hides only the keyboard view; the panel's own visibility is unchanged.
     */
    public final void resetKeyboard()
    {
        keyboard.hide();
    }
}
