package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;

import java.util.List;

/**
 * Word order trainer text field implementation.
 * 
 */
public class WordOrderTextField extends StyledTextView {
	private PopupTextParser phrase;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 */
	public WordOrderTextField(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            application context
	 * @param attrs
	 *            XML attributes
	 */
	public WordOrderTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	public WordOrderTextField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets number of chips which are correctly placed.
	 * 
	 * @param index
	 *            number of correctly placed chips. starts at 1.
	 */
	public final void setSolutionIndex(int index) {
		// Shows the first index non-online segments. Online segments between them are appended but
		// not counted. Index 0 gives empty text. Online segments after the last counted one are
		// not shown, because the break happens before they are reached.
		new StringBuilder("set solution index: ").append(index);
		StringBuilder builder = new StringBuilder();
		int i = 0;
		// Without a phrase the current text is left unchanged.
		if (phrase != null) {
			for (OptionMatcher match : (List<OptionMatcher>) phrase.getSegments()) {
				if (i == index) {
					break;
				}
				if (match.isOnline()) {
					builder.append(match.getNormalized());
				} else {
					builder.append(match.firstSelectable().getText());
					i++;
				}
			}
			this.setText(builder.toString());
		}
	}

	/**
	 * Sets phrase which this text field corresponds to.
	 * 
	 * @param phrase
	 *            phrase
	 */
	public final void setPhrase(PopupTextParser phrase) {
		this.phrase = phrase;
		new StringBuilder("set phrase: ").append(phrase);
	}

}
