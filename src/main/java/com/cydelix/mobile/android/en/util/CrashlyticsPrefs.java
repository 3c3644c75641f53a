/*
 * Saves one string, under the given key, in the private "CrashlyticsValues" shared preferences.
 */
package com.cydelix.mobile.android.en.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.mobile.android.intro.AppUtils;

public final class CrashlyticsPrefs {

	public static void saveValue(String value, String immutable, Context context) {
		// A null context falls back to the application context, so callers without one can still
		// save.
		Context workingContext = context == null? AppUtils.appContext : context;
	    SharedPreferences settings = workingContext.getSharedPreferences("CrashlyticsValues", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(value, immutable);
	    // commit writes synchronously, so the value is stored when this method returns.
	    editor.commit();
	}
}
