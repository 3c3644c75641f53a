/*
 * Plain-text token whose text is whatever setText last stored; it is null until then and is never
 * a group.
 */
package com.cydelix.mobile.android.en.util;

final class TextToken extends MarkupToken {

	final MarkupParser markupParser;

	TextToken(MarkupParser markupParser) {
		super(markupParser);
		this.markupParser = markupParser;
	}

	public final void setText(String text) {
		this.text = text;
	}

	@Override
	public final String getText() {
		return text;
	}

	@Override
	public final boolean isGroup() {
		return false;
	}
}
