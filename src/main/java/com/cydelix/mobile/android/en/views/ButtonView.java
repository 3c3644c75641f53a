/*
 * Lays out its children as wrapped rows of buttons, each row centred horizontally, and stays
 * hidden until show() is called. onMeasure walks the children with the same wrapping rule as
 * onLayout to count rows and derive the height. onLayout first places each child left to right,
 * then re-places each finished row centred through layoutRow. Spacing and margins are set once
 * from the screen density and the tablet check; subclasses fill items, count mistakes and report
 * through listener, and animateOut shakes a wrongly chosen button.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.trainer.ScreenScale;
import com.cydelix.mobile.android.en.trainer.ShakeAnimation;

import java.util.List;

/**
 * An arrangement of selectable buttons laid out in centred rows
 */
public abstract class ButtonView extends ViewGroup implements View.OnClickListener {

	private int rowSpacing, columnSpacing;
	protected int paddingHorizontal;
	protected int paddingVertical;
	private int leftMargin;

	protected ProgressCallback listener;

	protected int mistakes;

	protected List<View> items;

	public ButtonView(Context context) {
		super(context);
		init();
	}
	
	public ButtonView(Context context, AttributeSet ats) {
		super(context, ats);
		init();
	}

	private void init() {
		// Starts hidden; show() makes it visible.
		setVisibility(GONE);
		columnSpacing = ScreenScale.dpToPx(10, getContext());
		paddingHorizontal = columnSpacing;
		if (OrientationHelper.isTabletLayout(getContext())) {
			rowSpacing = columnSpacing;
			leftMargin = ScreenScale.dpToPx(20, getContext());
			paddingVertical = ScreenScale.dpToPx(30, getContext());
		} else {
			rowSpacing = ScreenScale.dpToPx(5, getContext());
			leftMargin = ScreenScale.dpToPx(15, getContext());
			paddingVertical = paddingHorizontal;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
		// When either dimension is unconstrained, the size from super.onMeasure is kept and the
		// children are not measured here.
		if ((widthSpec == MeasureSpec.UNSPECIFIED) || (heightSpec == MeasureSpec.UNSPECIFIED)) {
			return;
		}

		int unspecifiedWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int unspecifiedHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		// Measures every child
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(unspecifiedWidth, unspecifiedHeight);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		// The available width is the width super.onMeasure already set, and every row is as tall
		// as the tallest child.
		unspecifiedWidth = getMeasuredWidth();
		unspecifiedHeight = MeasureSpec.makeMeasureSpec(unspecifiedWidth, MeasureSpec.AT_MOST);
		int parentWidth = MeasureSpec.getSize(unspecifiedHeight);
		int xpos = leftMargin;
		// The height starts as one row with spacing above and below it.
		int ypos = rowSpacing * 2 + maxHeight;

		// work out the size of the parent based on the rows needed to place children
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// A child wraps when it would cross the right margin, unless it is already first in
			// its row. With width 300, margin 15, spacing 10 and 100 px children, xpos runs 15,
			// 125, 235 and the third child wraps, giving two per row.
			if (xpos + w + leftMargin > parentWidth && xpos > leftMargin) {
				xpos = leftMargin;
				ypos += rowSpacing + maxHeight;
			}
			
			xpos += columnSpacing + w;
		}
		
		setMeasuredDimension(parentWidth, ypos);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int xpos = leftMargin;
		int ypos = rowSpacing;
		int rowStart = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
		}
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (xpos + w + leftMargin > right - left && xpos > leftMargin) {
				// The row width spans the children and the gaps between them but not the margins:
				// two 100 px children end at xpos 235, so the width is 235 - 10 - 15 = 210.
				layoutRow(right - left, rowStart, i - 1, xpos - columnSpacing - leftMargin, ypos);
				xpos = leftMargin;
				// Rows advance by the tallest child's height, as in onMeasure.
				ypos += rowSpacing + maxHeight;
				rowStart = i;
			}
			
			child.layout(xpos, ypos, xpos + w, ypos + h);
			
			xpos += columnSpacing + w;
		}
		layoutRow(right - left, rowStart, getChildCount() - 1, xpos - columnSpacing - leftMargin, ypos);
	}
	
	private void layoutRow(int access, int start, int end, int rowWidth, int ypos) {
		// Centring ignores leftMargin, which only decides where rows break; a 210 px row in 300 px
		// starts at 45. With no children, end is -1 and nothing is placed.
		int centre = access - rowWidth;
		centre /= 2;
		int xpos = centre;
		for (int i = start; i <= end; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(xpos, ypos, xpos + w, ypos + child.getMeasuredHeight());
			
			xpos += columnSpacing + w;
		}
	}

	protected final void animateOut(View view) {
		Drawable newBackground = view.getBackground();
		// height / 24 is integer division, so a 48 px button shakes by 2 px and one under 24 px
		// does not move.
		float amplitude = view.getHeight() / 24;
		ShakeAnimation anim = new ShakeAnimation((int)amplitude, 12);
		anim.setDuration(1000);
		// fillAfter keeps the final state after the one-second run; the listener receives the
		// view's current background.
		anim.setFillAfter(true);
		anim.setAnimationListener(new ButtonColorFlashListener(this, newBackground));
		view.startAnimation(anim);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public final void setListener(ProgressCallback listener) {
        this.listener = listener;
    }
}
