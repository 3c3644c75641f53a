/*
 * Single-instance background task that keeps the Russian alphabet progress in step with the server
 * until a "rusAlphabetComplete" flag is set in the userInfo preferences. It does this only for
 * packages whose name ends in "ru" or "en". Each run refreshes the login when online, merges the
 * locally known letters, sets the flag once every letter is known, then fetches the alphabet. The
 * first non-zero status ends the run and is returned. obtain reuses the current instance until it
 * has finished, and the instance field is cleared on completion or cancellation so that the next
 * call builds a fresh task.
 */
package com.cydelix.mobile.android.en.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.api.ItemMerger;

import java.util.ArrayList;
import java.util.List;

public final class PendingSyncTask extends AsyncTask<Object, Void, ApiResponse> {

	private static PendingSyncTask instance;

	private Context context;
	private List listeners;

	protected final ApiResponse doInBackground(Object[] params) {

		ApiResponse fetchResult = null;

		String packageName = context.getPackageName();
		// For any other package suffix, and once the flag is set, the run does nothing and returns
		// null.
		if (packageName.endsWith("ru") || packageName.endsWith("en")) {

			UserPreferences.getInstance();
			SharedPreferences prefs = UserPreferences.context.getSharedPreferences("userInfo", 0);

			if (!prefs.getBoolean("rusAlphabetComplete", false)) {

				//refresh the login / token
				if (AppUtils.hasInternetConnection()){
					// When offline the login refresh is skipped and the run continues with
					// fetchResult still null.
					fetchResult = AccountService.refreshLogin();
					if (fetchResult.getStatus() != 0) {
						return fetchResult;
					}
				}

				// An empty known-letter list skips both the merge and the completion check, but
				// the alphabet is still fetched below.
				if (!(RussianAlphabet.getInstance(context).getKnownLetters().isEmpty())) {
					//check if all letters were seen to set the flag
					RussianAlphabet alphabet = RussianAlphabet.getInstance(context);
					List knownLetters = RussianAlphabet.getInstance(context).getKnownLetters();
					fetchResult = ItemMerger.mergeItems(knownLetters);
					if ((fetchResult != null) && (fetchResult.getStatus() != 0)) {
						return fetchResult;
					}
					// The flag is written only after the merge went through, so a failed merge is
					// tried again on the next run.
					if (alphabet.allLettersKnown()) {
						UserPreferences.getInstance();
						SharedPreferences prefs1 = UserPreferences.context.getSharedPreferences("userInfo", 0);
						prefs1.edit().putBoolean("rusAlphabetComplete", true).apply();
					}
				}

				// The fetch runs on every pass that has not stopped early; the result returned is
				// its response, which is null if the fetch gave null.
				fetchResult = RussianAlphabet.getInstance(context).fetchAlphabet();
				if ((fetchResult != null) && (fetchResult.getStatus() != 0)) {
					return fetchResult;
				}
			}
		}
		return fetchResult;
	}

	@Override
	protected final void onPostExecute(ApiResponse apiresponse) {

		for( Object obj : listeners) {
		}

		// Clearing the field lets obtain create a new task, because an AsyncTask instance can be
		// executed only once.
		instance = null;
	}

	@Override
	protected final void onProgressUpdate(Void... values) {
	}

	public static PendingSyncTask obtain(Context context) {
		// A pending or running task is handed back unchanged; only a missing or FINISHED one is
		// replaced.
		if ((instance == null) || (instance.getStatus() == AsyncTask.Status.FINISHED)) {
			instance = new PendingSyncTask(context);
		}
		return instance;
	}

	private PendingSyncTask(Context context) {
		this.context = context;
		this.listeners = new ArrayList();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		for( Object obj : listeners) {
		}
	}

	@Override
	protected final void onCancelled() {

		for( Object obj : listeners) {
		}
		instance = null;
	}
}
