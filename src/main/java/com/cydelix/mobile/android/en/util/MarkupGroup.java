/*
 * Base for markup tokens that delimit a group: isGroup is always true, subclasses say whether they
 * open or close, and any call to setClosed marks it closed.
 */
package com.cydelix.mobile.android.en.util;

abstract class MarkupGroup extends MarkupToken {

	private boolean closed;
	final MarkupParser owner;

	MarkupGroup(MarkupParser owner) {
		super(owner);
		this.owner = owner;
	}

	public final void setClosed(boolean b) {
		closed = true;
	}

	public final boolean isClosed(){
		return closed;
	}

	@Override
	public final boolean isGroup() {
		return true;
	}

	public abstract boolean isOpening();

	public abstract boolean isClosing();
}
