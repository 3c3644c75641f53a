package com.cydelix.mobile.android.en.data;

import android.content.Context;

import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

/**
 * Starts the data layer, and starts it again after a sync, which may follow a change of the
 * language pair: the preferences, the user database, the languages and the content database of
 * the learning language. AppUtils.init must have run before.
 */
public final class DataRefresher {

	private DataRefresher() {
	}

	public static void refresh(Context context) {
		Context appContext = context.getApplicationContext();
		UserPreferences.context = appContext;
		UserDataStore.setContext(appContext);
		LanguageManager.init(appContext, UserPreferences.getInstance());
		ContentDatabase.initialize(appContext);
	}
}
