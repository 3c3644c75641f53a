/*
 * Group token that marks the end of a markup group; its text is always "))" and it reports itself
 * as closing, never opening.
 */
package com.cydelix.mobile.android.en.util;

final class CloseGroupToken extends MarkupGroup {

	final MarkupParser markupParser;

	CloseGroupToken(MarkupParser markupParser) {
		super(markupParser);
		this.markupParser = markupParser;
	}

	@Override
	public final boolean isOpening() {
		return false;
	}

	@Override
	public final boolean isClosing() {
		return true;
	}

	@Override
	public final String getText() {
		return "))";
	}
}
