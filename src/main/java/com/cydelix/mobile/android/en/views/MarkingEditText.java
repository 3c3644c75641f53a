/*
 * Answer-entry field for puzzle exercises, with two modes fixed at construction: a bordered
 * multi-line box, or a borderless single-line blank underlined in onDraw whose minimum width fits
 * the widest selectable option of the OptionMatcher. The system soft keyboard is kept closed on
 * focus, click, selection and window focus changes, while PuzzleHelperView attaches its own
 * keyboard view to the field and is shown or hidden through the ExerciseStateListener. In
 * single-line mode an editor action runs checkAnswer, which matches the trimmed text against the
 * puzzle and reports to the ExerciseProgressListener, so setPuzzle and setAnswerListener must come
 * first.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.MatchResult;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.lang.ref.WeakReference;

public class MarkingEditText extends EditText implements TextView.OnEditorActionListener, View.OnClickListener
{
	/**
	 * Supplies option widths to fitMinWidth and match/getSelected to checkAnswer; while null,
	 * fitMinWidth does nothing.
	 */
	private OptionMatcher puzzle;
	/**
	 * Held weakly so the field does not keep the listener reachable; onTextChanged checks for
	 * null, while checkAnswer expects it to have been set.
	 */
	private WeakReference answerListener;
	/**
	 * Reused by onDraw for every line's bounds, so drawing allocates no Rect; created only in
	 * single-line mode.
	 */
	private Rect lineBounds;
	private Paint paint;
	/**
	 * 1dp in pixels; each underline sits this far above its line's bottom.
	 */
	private int lineOffset;
	/**
	 * Panel shown on click and hidden on the back key; null unless setVisibilityListener was
	 * called.
	 */
	private WeakReference visibilityListener;
	/**
	 * Counts wrong checkAnswer results and is passed along with a correct one; nothing here resets
	 * it, so two wrong tries then a right one report 2.
	 */
	private int errorCount = 0;
	/**
	 * When true, fitMinWidth measures only the first selectable option.
	 */
	private boolean singleItem = false;
	/**
	 * Read by configure, so it has to be set before configure runs; only the (Context, boolean)
	 * constructor sets it.
	 */
	private boolean multiline = false;

	/**
	 * The boolean's value is never read; choosing this constructor is what selects the bordered
	 * multi-line mode.
	 */
	public MarkingEditText(Context context, boolean us)
	{
		super(context);
		multiline = true;
		configure();
	}

	public MarkingEditText(Context context)
	{
		super(context);
		configure();
	}

	public MarkingEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		for(int i=0; i < attrs.getAttributeCount(); i++)
		{
			StringBuilder sb = new StringBuilder("Attribute: ").append(attrs.getAttributeName(i)).append(" : ").append(attrs.getAttributeValue(i));
		}
		configure();
	}

	public MarkingEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configure();
	}

	private void configure()
	{
		if(multiline)
		{
			setBackgroundResource(R.drawable.edit_text_border);
			setGravity(Gravity.TOP);
			int padding = getResources().getDimensionPixelSize(R.dimen.edit_text_padding);
			setPadding(padding, padding, padding, padding);
		}else{
			// Single-line blank: no background, so the drawn underline is its only frame; 100 px
			// starting width, a grey 2dp stroke, and the editor action listener that triggers
			// checkAnswer.
			setBackgroundDrawable(null);
			lineBounds = new Rect();
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ScreenScale.dpToPx(2, getContext()));
			paint.setColor(getResources().getColor(R.color.cydelix_grey));
			setWidth(100);
			setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
			setOnEditorActionListener(this);
			setSingleLine(true);
			setTypeface(null, Typeface.NORMAL);
			setPadding(0, 0, 0, 0);
			setMinWidth(15);
			setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			lineOffset = ScreenScale.dpToPx(1, getContext());
		}
		setOnClickListener(this);
		// setShowSoftInputOnFocus exists from API 21; on older versions the focus and selection
		// overrides below close the keyboard after it opens.
		if (Build.VERSION.SDK_INT >= 21)
		{
			setShowSoftInputOnFocus(false);
		}
	}

	/**
	 * Measures each option's text with a paint one unit larger than the field's text size and
	 * keeps the widest, with 15 px as a floor: options measuring 40.2 and 63.7 give a minimum
	 * width of 64, and an empty option list leaves 15.
	 */
	private void fitMinWidth()
	{
		if(puzzle != null)
		{
			Paint textPaint = new Paint();
			textPaint.setTextSize(getTextSize() + 1);
			int options = singleItem ? 1 : puzzle.selectableOptions().size();
			float max = 15;
			for(int i=0; i < options; i++)
			{
				Option o = (Option)puzzle.selectableOptions().get(i);
				float size = textPaint.measureText(o.getText());
				StringBuilder sb = new StringBuilder("textsize: ").append(textPaint.getTextSize());
				sb = new StringBuilder("text: ").append(o.getText());
				sb = new StringBuilder("width: ").append(size);
				max = Math.max(size, max);
				sb = new StringBuilder("max width: ").append(max);
			}
			setMinWidth((int)Math.ceil(max));
		}
	}

	/**
	 * Refitting here makes the blank wide enough for the longest possible answer before anything
	 * is typed.
	 */
	public final void setPuzzle(OptionMatcher puzzle)
	{
		this.puzzle = puzzle;
		fitMinWidth();
	}

	public final void setAnswerListener(ExerciseProgressListener listener)
	{
		this.answerListener = new WeakReference(listener);
	}

	/**
	 * A new text size changes the measured option widths, so single-line fields refit their
	 * minimum width; multi-line fields have no puzzle-based width.
	 */
	@Override
	public void setTextSize(float size)
	{
		super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		if(!multiline)
		{
			fitMinWidth();
		}
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		if(!multiline)
		{
			fitMinWidth();
		}
	}

    /**
     * Runs on every edit, including the setText in checkAnswer on a correct answer; the listener
     * hears of it only while the field is enabled, so a deactivated field stays silent.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        StringBuilder sb = new StringBuilder("text changed: ").append(text);
        if(text != null)
        {
            text.toString();
        }
        if(answerListener != null)
        {
            if(isEnabled())
            {
                ((ExerciseProgressListener)answerListener.get()).onInputChanged();
            }
        }
    }

	/**
	 * Multi-line mode treats the action as Enter and inserts a newline. Otherwise an exact match
	 * replaces the typed text with the text of puzzle.getSelected(), which fires onTextChanged,
	 * and so onInputChanged if enabled, before onAnswerCorrect receives the match index and
	 * errorCount.
	 */
	public final void checkAnswer()
	{
		if(multiline)
		{
			append("\n");
		}else {
			MatchResult result = puzzle.match(MarkingEditText.this.getText().toString().trim());
			StringBuilder sb = new StringBuilder("result:").append(result.exact).append(" ").append(result.index);
			if(result.exact)
			{
				String text = puzzle.getSelected().getText();
				setText(text);
                ((ExerciseProgressListener)answerListener.get()).onAnswerCorrect(result.index, errorCount);
			}else {
				errorCount++;
                ((ExerciseProgressListener)answerListener.get()).onAnswerWrong();
			}
		}
	}

	/**
	 * Every editor action, not only Done, triggers checkAnswer; returning false lets the framework
	 * go on with its default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int action, KeyEvent event)
	{
		StringBuilder sb = new StringBuilder("on editor action: ").append(action);
		checkAnswer();
		return false;
	}

	/**
	 * The orange underline marks the active blank; paint exists only in single-line mode, hence
	 * the null check. Enabling also re-allows onInputChanged notifications.
	 */
	public final void activate()
	{
		if(paint != null)
		{
			paint.setColor(getResources().getColor(R.color.cydelix_orange));
		}
		setEnabled(true);
	}

	public final void deactivate()
	{
		if(paint != null)
		{
			paint.setColor(getResources().getColor(R.color.cydelix_grey));
		}
		setEnabled(false);
	}

	/**
	 * Underlines are drawn before super.onDraw so the text paints over them, one per text line.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(!multiline)
		{
			int lineCount = getLineCount();
			Rect rect = lineBounds;
			Paint paint = this.paint;
			for(int i=0; i < lineCount; i++)
			{
				int baseline = getLineBounds(i, rect);
				canvas.drawLine(rect.left, rect.bottom - lineOffset, rect.right, rect.bottom - lineOffset, paint);
			}
		}
        super.onDraw(canvas);
	}

	public final void setSingleItem(boolean singe)
	{
		singleItem = singe;
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	public final void setVisibilityListener(ExerciseStateListener listener)
	{
		visibilityListener = new WeakReference(listener);
	}

	/**
	 * With a visibility listener set, the back key hides the helper panel and the event is
	 * consumed instead of getting default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if(visibilityListener != null && keyCode == KeyEvent.KEYCODE_BACK)
		{
			((ExerciseStateListener)visibilityListener.get()).hide();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * A tap shows the helper panel and closes any system soft keyboard.
	 */
	@Override
	public void onClick(View v)
	{
		if(visibilityListener != null)
		{
			((ExerciseStateListener)visibilityListener.get()).show();
		}
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Posting makes the hide run after the current focus handling has finished, when the framework
	 * may have opened the keyboard.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		this.post(new Runnable()
        {
	        @Override
	        public void run()
	        {
		        // force the keyboard closed when focus of the view changes
		        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindowToken(), 0);
	        }
        });
	}

	/**
	 * The same posted hide runs when the window regains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus)
		{
			this.post(new Runnable()
            {
	            @Override
	            public void run()
	            {
		            // force the keyboard closed when the window gets focus
		            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getWindowToken(), 0);
	            }
            });
		}
	}
}
