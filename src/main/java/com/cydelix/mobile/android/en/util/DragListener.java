/*
 * Callbacks told when a drag gesture begins and when it ends.
 */
package com.cydelix.mobile.android.en.util;

import android.view.View;

public interface DragListener {

	void beginDrag(final View dragView);

	void endDrag();
}
