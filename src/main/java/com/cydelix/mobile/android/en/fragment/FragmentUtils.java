package com.cydelix.mobile.android.en.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Tells the fragments on screen that the data behind them changed.
 */
public final class FragmentUtils {

	private FragmentUtils() {
	}

	/** Calls notifyChanged on each fragment of the manager that is a FragmentListener. */
	public static void refresh(FragmentManager fragmentManager) {
		if (fragmentManager.getFragments() == null) {
			return;
		}
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment instanceof FragmentListener) {
				((FragmentListener) fragment).notifyChanged();
			}
		}
	}
}
