/*
 * Brings the card trainer's current text layout into view, centred vertically and paged one column
 * right or left as needed.
 */
package com.cydelix.mobile.android.en.trainer;

final class ScrollToCurrentRunnable implements Runnable {
	private final CardTrainer owner;

	ScrollToCurrentRunnable(CardTrainer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int[] l = new int[2];
		owner.currentLayout.getLocationInWindow(l);
		// The layout's window x decides the move: beyond one column step means the next column,
		// under 10 px the previous one.
		if (owner.columnStep > 0 && l[0] > owner.columnStep) {
			owner.currentColumn++;
		} else if (l[0] < 10) {
			owner.currentColumn--;
		}
		int[] m = new int[2];
		owner.verticalScroll.getLocationInWindow(m);
		new StringBuilder("vertical scroll: ").append(l[1] - m[1] - owner.verticalScroll.getHeight() / 2);
		new StringBuilder("horizontal scroll: ").append(owner.currentColumn * owner.columnStep);
		// Scrolls by the layout's offset from the scroll view's top minus half its height, which
		// centres the layout.
		owner.verticalScroll.smoothScrollBy(0, l[1] - m[1] - owner.verticalScroll.getHeight() / 2);
		owner.horizontalScroll.smoothScrollTo(owner.currentColumn * owner.columnStep, 0);
	}
}
