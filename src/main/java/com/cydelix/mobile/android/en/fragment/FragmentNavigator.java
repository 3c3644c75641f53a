/*
 * Static helpers that put fragments into the right-hand container, pop or clear the back stack,
 * and keep a rough count of pushes in stackDepth. showRightFragment creates a fragment by
 * reflection, replaces the frag_right container, adds the change to the back stack and records the
 * fragment as currentFragment. popFragment later uses that fragment to hide the soft keyboard
 * before popping. stackDepth is shared static state: popFragment never lets it go below zero,
 * clearStack resets it, and setStackDepth lets callers overwrite it.
 */
package com.cydelix.mobile.android.en.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.reporting.analytics.ErrorReporter;
import com.cydelix.mobile.android.de.R;

public final class FragmentNavigator {

	// keep a reference to the active fragment to clear the keyboard on pop
	private static Fragment currentFragment;
	private static int stackDepth = 0;

	public static void showRightFragment(FragmentManager fragmentManager, Class fragmentClass){

		new StringBuilder("set right activity: ").append(fragmentClass);

		// The depth is raised before the fragment is created, so an attempt whose instantiation
		// throws is still counted.
		stackDepth++;
		try {
			// The class needs an accessible no-argument constructor; any failure is reported and
			// no transaction is committed.
			final Fragment fragment = (Fragment)fragmentClass.newInstance();
			fragment.setRetainInstance(true);

			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.replace(R.id.frag_right, fragment, "MY_FRAGMENT");
			transaction.addToBackStack(null);
			currentFragment = fragment;
			transaction.commit();

		} catch(Exception e) {
			ErrorReporter.report(e);
		}

	}

	public static void clearStack(FragmentManager fragmentManager){

		new StringBuilder("clear stack: ").append(fragmentManager.getBackStackEntryCount());

		final int count = fragmentManager.getBackStackEntryCount();
		// The entry count is read once before the loop, and one pop is requested per entry.
		for (int i = 0; i < count; ++i) {
			fragmentManager.popBackStack();
		}
		stackDepth = 0;
	}

	public static void popFragment(FragmentManager fragmentManager){
		// Pops do not change currentFragment, so this hides the keyboard for the last fragment
		// shown by showRightFragment, and only while that fragment is still attached.
		if(currentFragment != null && currentFragment.getActivity() != null) {
			final InputMethodManager imm = (InputMethodManager)currentFragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFragment.getView().getWindowToken(), 0);
		}
		fragmentManager.popBackStack();
		// Keeps stackDepth at zero or above even when more pops than pushes happen.
		stackDepth = Math.max(0, stackDepth - 1);
	}

	public static void setStackDepth (int stackDepth) {
		FragmentNavigator.stackDepth = stackDepth;
	}

	public static int getStackDepth () {
		return stackDepth;
	}

}
