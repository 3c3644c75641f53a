/*
 * Base for parser tokens that report their text and whether they delimit a group.
 */
package com.cydelix.mobile.android.en.util;

abstract class MarkupToken {

	final MarkupParser parser;
	protected String text;
	
	MarkupToken(MarkupParser parser) {
		this.parser = parser;
	}

	public abstract boolean isGroup();

	public abstract String getText();
}
