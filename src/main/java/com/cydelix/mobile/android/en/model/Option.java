/*
 * Wraps one answer option: the constructor keeps the raw markup, derives its emphasis tokens and
 * markup-free display text through MarkupParser, and sets a selectable flag that enable can change
 * later.
 */
package com.cydelix.mobile.android.en.model;

import com.cydelix.mobile.android.en.util.MarkupParser;

import java.util.List;

/**
 * This class represents a selectable option in a response area.
 */
public final class Option {

	private String text;
	private List tokens;
	private String raw;
	private boolean selectable;

	/**
	 * Empty text, but null raw text and tokens, and not selectable.
	 */
	public Option()
	{
		this.text = "";
	}

	public Option(String option_text, boolean is_active)
	{
		this.raw = option_text;
		this.selectable = is_active;
		this.tokens = MarkupParser.extractEmphasis(option_text);
		this.text = MarkupParser.stripMarkup(option_text);
	}

	public String toString()
	{
		return this.text;
	}

	public boolean isSelectable()
	{
		return this.selectable;
	}

	public String getText()
	{
		return this.text;
	}

	public List getTokens()
	{
		return this.tokens;
	}

	public String getRaw()
	{
		return this.raw;
	}
	
	public void enable(final boolean enable){
		this.selectable = enable;
	}
}
