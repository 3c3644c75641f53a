/*
 * Group token that marks the start of a markup group; its text is always "((" and it reports
 * itself as opening, never closing.
 */
package com.cydelix.mobile.android.en.util;

final class OpenGroupToken extends MarkupGroup {

	final MarkupParser markupParser;

	OpenGroupToken(MarkupParser markupParser) {
		super(markupParser);
		this.markupParser = markupParser;
	}

	@Override
	public final boolean isOpening() {
		return true;
	}

	@Override
	public final boolean isClosing() {
		return false;
	}

	@Override
	public final String getText() {
		return "((";
	}
}
