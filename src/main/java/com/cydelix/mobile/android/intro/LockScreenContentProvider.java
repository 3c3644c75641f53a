/*
 * Serves a shuffled set of trainer items to outside readers without accepting writes. onCreate
 * gives the shared singletons the application context and initialises ContentDatabase. query reads
 * the language pair from the "userInfo" preferences and falls back to LanguageManager's current
 * pair, collects the scored item ids for that pair, and returns either an empty cursor or
 * ContentDatabase's item cursor limited to "50". insert, update and delete change nothing.
 */
package com.cydelix.mobile.android.intro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

import java.util.Collections;
import java.util.List;

public class LockScreenContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
       	// UserPreferences.context is assigned before UserPreferences.getInstance is passed to
       	// LanguageManager.init.
       	UserDataStore.setContext(getContext().getApplicationContext());
       	UserPreferences.context = getContext().getApplicationContext();
       	LanguageManager.init(getContext().getApplicationContext(), UserPreferences.getInstance());
       	AppUtils.appContext = getContext().getApplicationContext();

       	ContentDatabase.initialize(getContext().getApplicationContext());
       	
		return true;
	}
	

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) {
		String referenceLanguageIso3 = UserPreferences.getInstance().context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("lockScreenReferenceLanguage", "");
		String learningLanguageIso3 = UserPreferences.getInstance().context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("lockScreenLearningLanguage", "");
		
		// If either stored code is empty, both codes are replaced together, so a stored code is
		// never paired with a current one.
		if(referenceLanguageIso3.isEmpty() || learningLanguageIso3.isEmpty()) {
			referenceLanguageIso3 = LanguageManager.getReferenceLanguage().getIsoCode();
			learningLanguageIso3 = LanguageManager.getLearningLanguage().getIsoCode();
		}
		
		// find the scored item ids for reference and learning language, if none exist just return an empty cursor
		List<Integer> scoredItemIds = UserDataStore.getInstance().getScoredItemIdsForLanguages(referenceLanguageIso3, learningLanguageIso3);
		
		if(scoredItemIds.isEmpty()) {
			// Returns zero rows under placeholder column names rather than null, so readers always
			// get a cursor.
			MatrixCursor mcursor = new MatrixCursor(new String[] {"just", "an", "empty", "cursor"});
			
			return mcursor;
		}
		else {
			// randomize ordering of item ids so that users will get a different item every time
			Collections.shuffle(scoredItemIds);
			
			// The limit is passed to ContentDatabase as a string.
			String limitAmount = "50";
			return ContentDatabase.queryTrainerItemCursor(scoredItemIds, referenceLanguageIso3, limitAmount);
		}
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.com.cydelix.mobile.android.items";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert returns no URI, and delete and update report 0 rows.
		return null;
	}


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	

}
