/*
 * Callbacks for dropping onto a view and for hovering into or out of it.
 */
package com.cydelix.mobile.android.en.util;

import android.view.View;

public interface DropListener {

	void onDropped(View dragView, View dropView);

	void enteredDropView(View dropView);

	void lostDropView(View dropView);
}
