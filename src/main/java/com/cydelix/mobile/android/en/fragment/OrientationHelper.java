/*
 * Locks an activity's orientation by screen size: landscape for large or extra-large layouts,
 * portrait for small or normal ones. isTabletLayout reads the size bits of the configuration's
 * screenLayout. Only a size value outside the four known ones falls back to isLargeLayout, which
 * calls Configuration.isLayoutSizeAtLeast through reflection and answers false below API 11 or on
 * any error. applyOrientation turns that answer into a requested orientation, choosing
 * user-landscape on API 18 and later and sensor-landscape before that.
 */
package com.cydelix.mobile.android.en.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.lang.reflect.Method;

public final class OrientationHelper {

	private static boolean isLargeLayout(Context context) {
		if (Build.VERSION.SDK_INT >= 11) {
			final Configuration config = context.getResources().getConfiguration();
			try {
				// The method is looked up by name and called with the LARGE size constant; any
				// reflection failure is printed and leads to false.
				final Method m = config.getClass().getMethod("isLayoutSizeAtLeast", int.class);
				final Object r = m.invoke(config, Configuration.SCREENLAYOUT_SIZE_LARGE);
				return ((Boolean)r).booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean isTabletLayout(Context context) {
		// The mask keeps only the size bits, so other screenLayout flags cannot affect the switch;
		// an undefined size (0) reaches the default branch.
		int type = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (type) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return false;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return false;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return true;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return true;
		default:
			return isLargeLayout(context);
		}
	}


	public static void applyOrientation(Activity activity) {
		if (isTabletLayout(activity)) {
                        // JELLY_BEAN_MR2 is API 18, the first level that offers
                        // SCREEN_ORIENTATION_USER_LANDSCAPE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        } else {
                              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
