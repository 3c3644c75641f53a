/*
 * On touch down the touched view is hidden, and a bitmap snapshot of it is shown in a PopupWindow
 * that follows the finger. Each move repositions the popup and hit-tests the finger against the
 * drop views in list order, turning changes of the hovered view into lost and entered callbacks on
 * the DropListeners. On up or cancel the original view reappears and the popup closes; a drop is
 * reported if the finger is over a drop view, and the DragListeners get endDrag. The popup, touch
 * offset and hovered index are per-gesture fields, so one instance tracks one drag at a time.
 */
package com.cydelix.mobile.android.en.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags a snapshot of the touched view in a popup and reports entering, leaving
 * and dropping onto the registered drop views.
 */
public final class DragDropTouchListener implements View.OnTouchListener {

	private PopupWindow popup;

	private Activity activity;
	private List<View> dropViews;
	private List<DropListener> dropListeners;
	private List<DragListener> dragListeners;

	/**
	 * Keeps the caller's list itself, so views later added to or removed from it take part in
	 * hit-testing.
	 */
	public DragDropTouchListener(final Activity activity, final List<View> dropViews) {
		this.dropListeners = new ArrayList<DropListener>();
		this.dragListeners = new ArrayList<DragListener>();
		this.activity = activity;
		this.dropViews = dropViews;
	}

	public DragDropTouchListener(final Activity activity, final View singleDropView) {
		this.dropListeners = new ArrayList<DropListener>();
		this.dragListeners = new ArrayList<DragListener>();
		this.activity = activity;
		final List<View> list = new ArrayList<View>();
		list.add(singleDropView);
		this.dropViews = list;
	}

	/**
	 * Finger position inside the dragged view at touch down; subtracting it from raw screen
	 * coordinates keeps the snapshot under the finger where it was grabbed.
	 */
	private float x, y;
	/**
	 * Index in dropViews of the drop view now under the finger, or -1 for none; reset to -1 when
	 * each gesture ends.
	 */
	private int hitIndex = -1;
	@Override
	public final boolean onTouch(final View v,final MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Prevents parent views which might be over the draggable view to inadvertently receive the touch event, which could, to take it
			// to an extreme, prevent the user from scrolling the parent view even if he touches the drag handle. 
			v.getParent().requestDisallowInterceptTouchEvent(true);
			v.setVisibility(View.INVISIBLE);
			// The snapshot uses the view's current size; a view with width or height 0 makes
			// createBitmap throw.
			Bitmap iconBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iconBitmap);
			v.draw(canvas);
			BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), iconBitmap);
			View popupView = new View(activity);
			popupView.setBackgroundDrawable(drawable);
			popup = new PopupWindow(popupView); 
			final View rootView = activity.getWindow().getDecorView();
			popup.showAtLocation(rootView, Gravity.NO_GRAVITY, (int)event.getRawX(), (int)event.getRawY());
			x = event.getX();
			y = event.getY(); 
			popupView.measure(0, 0);
			// Places the popup's top-left at the raw touch point minus the in-view offset; a touch
			// at (10, 20) inside the view with raw (300, 500) puts it at (290, 480).
			popup.update((int)(event.getRawX() - x), (int)(event.getRawY() - y), v.getMeasuredWidth(), v.getMeasuredHeight());
			notifyDragStarted(popupView);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Up and cancel share the cleanup, so a cancelled gesture still restores the view and
			// can report a drop if the last point lies over a drop view.
			v.setVisibility(View.VISIBLE);
			popup.dismiss();
			final int index = findViewAt((int)event.getRawX(), (int)event.getRawY());
			new StringBuilder("ACTION_UP, hit view nr ").append(index);
			if(index >= 0 && index < dropViews.size()) {
				View v2 = dropViews.get(index);
				notifyDropped(v, v2);
			}
			notifyDragEnded();
			hitIndex = -1;
			// Re-allowing parent views to get on-touch.
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			popup.update((int)(event.getRawX() - x), (int)(event.getRawY() - y), v.getWidth(), v.getHeight());
			// Collision detection
			final int index2 = findViewAt((int)event.getRawX(), (int)event.getRawY());
			// Moving straight from one drop view to another reports lost for the old one before
			// entered for the new one.
			if(index2 != -1 && hitIndex != -1 && index2 != hitIndex) {
				View lostView = dropViews.get(hitIndex);
				notifyLost(v, lostView);
				View enteredView = dropViews.get(index2);
				notifyEntered(v, enteredView);
				hitIndex = index2;
			} else if (index2 != -1 && hitIndex == -1) {
				hitIndex = index2;
				View enteredView = dropViews.get(index2);
				notifyEntered(v, enteredView);
			} else if (index2 == -1 && hitIndex != -1) {
				View lostView = dropViews.get(hitIndex);
				notifyLost(v, lostView);
				hitIndex = index2;
			}
			break;
		}
		// Consuming every event keeps the gesture's later move and up events coming to this
		// listener.
		return true;
	}

	/**
	 * Returns the first drop view, in list order, whose on-screen rectangle strictly contains the
	 * point, or -1; points on an edge miss, so a view at x 100 that is 50 wide is hit only for x
	 * 101 to 149.
	 */
	private int findViewAt(final int x, final int y) {
		final int[] screenCoordinates = new int[2];
		for (int i = 0; i < dropViews.size(); i++) {
			final View view = dropViews.get(i);
			view.getLocationOnScreen(screenCoordinates);
			if(screenCoordinates[0] < x 
			&& (screenCoordinates[0]+ view.getWidth() > x) 
			&& screenCoordinates[1] < y
			&& (screenCoordinates[1] + view.getHeight() > y)) {
				return i;
			} 
		}
		return -1;
	}

	/**
	 * Listeners get the dragged view first and the drop view second.
	 */
	private void notifyDropped(View v2, View v) {
		for(DropListener dropListener : dropListeners) {
			dropListener.onDropped(v2, v);
		}
	}

	/**
	 * Listeners are called in registration order with just the drop view.
	 */
	private void notifyEntered(View v2, View v) {
		for(DropListener dropListener : dropListeners) {
			dropListener.enteredDropView(v);
		}
	}

	private void notifyLost(View v2, View v) {
		for(DropListener dropListener : dropListeners) {
			dropListener.lostDropView(v);
		}
	}

	public final void addDropListener(DropListener dropListener) {
		dropListeners.add(dropListener);
	}

	/**
	 * beginDrag receives the popup's content view, not the original view.
	 */
	private void notifyDragStarted(View v) {
		for(DragListener dragListener : dragListeners) {
			dragListener.beginDrag(v);
		}
	}

	private void notifyDragEnded() {
		for(DragListener dragListener : dragListeners) {
			dragListener.endDrag();
		}
	}

	public final void addDragListener(final DragListener dragListener) {
		dragListeners.add(dragListener);
	}
}
