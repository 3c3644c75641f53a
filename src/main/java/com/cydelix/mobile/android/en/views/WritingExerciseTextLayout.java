package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.StyleableAttributes;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.List;

/**
 * Layout for a writing exercise canvas
 */
public class WritingExerciseTextLayout extends TextLayout implements TextWatcher, View.OnClickListener {
	private MarkingEditText editText;
	/**
	 * Built here and handed to PuzzleHelperView in attachTo, never added to this layout.
	 */
	private LinearLayout keyboardBar;
	private PuzzleHelperView puzzleHelper;
	private PlaybackListener listener2;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 */
	public WritingExerciseTextLayout(Context context) {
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
	public WritingExerciseTextLayout(Context context, AttributeSet attrs) {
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
	public WritingExerciseTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * Extract attributes values from XML attribute set and check for overrides.
	 * 
	 * @param attrs
	 *            attribute set to read from
	 */
	private void readAttributes(AttributeSet attrs) {
		int textSize;
		int textColor;
		// LEFT applies when attrs is null. With attrs, a value matching no branch gives
		// NO_GRAVITY.
		int textGravity = Gravity.LEFT;
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttributes.chipAttrs);
			textSize = ScreenScale.pxToDp((int) ta.getDimension(0, 15));
			textColor = ta.getColor(1, getResources().getColor(R.color.cydelix_fontDarkGrey));
			if ((ta.getInt(2, 0) & 3) == 3) {
				textGravity = Gravity.RIGHT;
			} else if ((ta.getInt(2, 0) & 1) == 1) {
				textGravity = Gravity.LEFT;
			} else if ((ta.getInt(2, 0) & 2) == 2) {
				textGravity = Gravity.CENTER;
			} else {
				textGravity = Gravity.NO_GRAVITY;
			}
			ta.recycle();
		} else {
			// The default size comes from a dimension resource, converted with pxToDp like an XML
			// value.
			textSize = ScreenScale.pxToDp((int) getResources().getDimension(R.dimen.trainer_text_size_normal));
			textColor = getResources().getColor(R.color.cydelix_fontDarkGrey);
		}
		this.editText = new MarkingEditText(getContext(), true);
		this.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		this.editText.setTextColor(textColor);
		this.editText.setGravity(textGravity);
		this.editText.setHint(R.string.writing_trainer_text);
		this.editText.setHintTextColor(getResources().getColor(R.color.cydelix_fontGrey));
		// Makes afterTextChanged drive listener2's start and stop callbacks.
		this.editText.addTextChangedListener(this);
		this.editText.setMinLines(4);
		// The edit text is the only child, and onMeasure and onLayout handle it alone.
		this.addView(editText);

		keyboardBar = new LinearLayout(getContext());
		keyboardBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		keyboardBar.setOrientation(LinearLayout.HORIZONTAL);
		keyboardBar.setBackgroundColor(getResources().getColor(R.color.writing_trainer_button_bar));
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
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Unspecified height lets the edit text grow to fit its content. Otherwise it is capped at
		// the height super measured.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
		} else {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		}

		this.editText.measure(widthMeasureSpec, heightMeasureSpec);
		// The layout takes exactly the edit text's size.
		this.setMeasuredDimension(this.editText.getMeasuredWidth(), this.editText.getMeasuredHeight());
	}

	/**
	 * Layout the edit text
	 * 
	 * @param l
	 *            left position of the layout
	 * @param t
	 *            top position of the layout
	 * @param r
	 *            right position of the layout
	 * @param b
	 *            bottom position of the layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The edit text is re-laid only when the bounds changed.
		if (changed) {
			this.editText.layout(0, 0, r - l, b - t);
		}
	}

	/**
	 * Resets WritingExerciseTextLayout.
	 */
	@Override
	public final void reset() {
		// Does nothing until attachTo has created the helper.
		if (puzzleHelper != null) {
			puzzleHelper.setAnswerField(editText);
			puzzleHelper.setKeyboardVisible(false);
			puzzleHelper.setVisibility(VISIBLE);
			puzzleHelper.finishInput();
		}
	}

	/**
	 * Method only there to satisfy superclass.
	 * 
	 * @param text
	 *            parsed phrase
	 */
	@Override
	public final void bind(PopupTextParser text) {
	}

	/**
	 * Attaches layout to parent view.
	 * 
	 * @param parent
	 *            parent view
	 */
	@Override
	public final void attachTo(ViewGroup parent) {
		// Each call creates and attaches a new helper. It stays hidden until reset shows it.
		puzzleHelper = new PuzzleHelperView(getContext(), keyboardBar);
		puzzleHelper.attachTo(parent);
		puzzleHelper.setVisibility(GONE);
	}

	/**
	 * Generates keyboard buttons for each keyboard item.
	 * 
	 * @param items
	 *            array of keyboard items.
	 */
	public final void addKeyboardItems(List items) {
		PopupTextParser parser;
		for (TrainerItem item : (List<TrainerItem>) items) {
			parser = new PopupTextParser(item.getLearningText());
			String newText = parser.getDisplayText();
			// Inflating with keyboardBar as root attaches the item, so it is the bar's last child.
			inflate(getContext(), R.layout.writingexercise_keyboard_item, keyboardBar);
			View newButton = keyboardBar.getChildAt(keyboardBar.getChildCount() - 1);
			// The display text is stored in the tag and appended to the edit text on click.
			newButton.setTag(newText);
			newButton.setOnClickListener(this);

			TextView textView1 = (TextView) newButton.findViewById(R.id.writingexercise_keyboard_item_learn_text);
			textView1.setText(newText);
			TextView textView2 = (TextView) newButton.findViewById(R.id.writingexercise_keyboard_item_ref_text);
			textView2.setText(item.getLocalizedLearningText());
			ImageView imageView = (ImageView) newButton.findViewById(R.id.writingexercise_keyboard_item_image);
			// The tag is the toggle state. false means the learning text is shown.
			imageView.setTag(Boolean.valueOf(false));
			imageView.setOnClickListener(this);
			imageView.setColorFilter(getResources().getColor(R.color.cydelix_fontGrey));
		}
	}

	/**
	 * Triggered when a button is pressed.
	 * 
	 * @param v
	 *            the pressed button
	 */
	@Override
	public void onClick(View v) {
		ViewGroup parent;
		View reftext;
		View learntext;
		// Clicks are handled by view id. Any other id is ignored.
		switch (v.getId()) {
			case R.id.writingexercise_keyboard_item:
				// The trailing space separates consecutive inserted words.
				this.editText.append(v.getTag() + " ");
				break;
			case R.id.writingexercise_keyboard_item_image:
				// Flips the state. Tapping when false shows the reference text, and tapping again
				// brings back the learning text.
				boolean active = ((Boolean) v.getTag()).booleanValue();
				v.setTag(Boolean.valueOf(!active));
				parent = (ViewGroup) v.getParent();
				learntext = parent.findViewById(R.id.writingexercise_keyboard_item_learn_text);
				reftext = parent.findViewById(R.id.writingexercise_keyboard_item_ref_text);
				learntext.setVisibility(active ? VISIBLE : GONE);
				reftext.setVisibility(active ? GONE : VISIBLE);
				break;
		}
	}

	/**
	 * Accesses the text field and retrieve text from the text field.
	 * 
	 * @return the text from the text field
	 */
	public final String getText() {
		return this.editText.getText().toString();
	}

	/**
	 * Method for instantiate PlaybackListener.
	 * 
	 * @param listeners
	 *            The listeners
	 */
	public final void setListener(PlaybackListener listeners) {
		listener2 = listeners;
	}

	/**
	 * This method is called to notify you that, within <code>s</code>, the
	 * <code>count</code> characters beginning at <code>start</code> are about
	 * to be replaced by new text with length <code>after</code>. It is an error
	 * to attempt to make changes to <code>s</code> from this callback.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * This method is called to notify you that, within <code>s</code>, the
	 * <code>count</code> characters beginning at <code>start</code> have just
	 * replaced old text that had length <code>before</code>. It is an error to
	 * attempt to make changes to <code>s</code> from this callback.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * This method is called to notify you that, somewhere within
	 * <code>s</code>, the text has been changed. It is legitimate to make
	 * further changes to <code>s</code> from this callback, but be careful not
	 * to get yourself into an infinite loop, because any changes you make will
	 * cause this method to be called again recursively. (You are not told where
	 * the change took place because other afterTextChanged() methods may
	 * already have made other changes and invalidated the offsets.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, so onStart repeats while typing. Clearing the text to empty reports
		// onStop.
		if (listener2 != null) {
			if (s.length() > 0) {
				listener2.onStart();
			} else {
				listener2.onStop();
			}
		}
	}
}
