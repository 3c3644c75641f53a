package com.cydelix.mobile.android.intro;

import android.os.AsyncTask;

import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.reporting.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Async task which gets the blacklisted images from the server.
 */
final class BlacklistFetchTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			Boolean status = true;
			List urlParams = new ArrayList();
			urlParams.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocale()));
			ApiResponse response = ApiClient.get("api2/blacklisted_images", urlParams);
			// Status 0 means success. Any other code leaves the current map unchanged.
			if(response.getStatusCode() == 0) {
				try {
					JSONObject result = (JSONObject)response.getBody();
					JSONArray array = (JSONArray) result.get("blacklisted_images");
					// The map is built aside and swapped in whole rather than edited in place. A
					// missing image_id throws, and then the old map stays.
					HashMap imageMap = new HashMap(array.length());
					for(int i = 0 ; i < array.length(); i++) {
						JSONObject item = (JSONObject)array.get(i);
						int first = item.getInt("image_id");
						Object oReplacement = item.opt("replacement_image_id");
						// A missing or non-integer replacement id maps to 0.
						int second = 0;
						if (oReplacement instanceof Integer){
							second = (Integer)oReplacement;
						}
						imageMap.put(first, second);
					}
					//update local copy
					ImageBlacklist.imageReplacements = imageMap;
				} catch (Exception e) {
				    new StringBuilder().append(ImageBlacklist.class);
					ErrorReporter.report(e);
					status = false;
				}

			}
			else {
			    new StringBuilder().append(ImageBlacklist.class);
			    status = false;
			}
			// Only a fetched map is saved, so a failed fetch keeps the stored list.
			return status;
		}

		@Override
		protected void onPostExecute(Object result) {
			if ((Boolean) result) ImageBlacklist.saveBlacklist();
		}
}
