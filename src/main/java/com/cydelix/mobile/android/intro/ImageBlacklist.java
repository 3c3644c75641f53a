/*
 * Keeps an in-memory map from original image id to replacement id that resolveImageId consults,
 * and mirrors it to private shared preferences as one string of "original_replacement;" records.
 * loadBlacklist rebuilds the map from that string. refreshFromServer runs BlacklistFetchTask,
 * which replaces the map and then calls saveBlacklist on success.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ImageBlacklist {

	/**
	 * In memory store, mapping original image ids to their replacement ids.
	 * The hash key is the original id on the server.
	 */
	static HashMap imageReplacements = new HashMap();

	/**
	 * Stores the current replacements in the shared preferences.
	 */
	static void saveBlacklist() {
		SharedPreferences store = AppUtils.appContext.getApplicationContext().getSharedPreferences("imageBlacklist", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = store.edit();
		// Four chars per entry is only a starting capacity; the builder grows as needed.
		StringBuilder builder = new StringBuilder(imageReplacements.size()*4);
		Set entrySet = imageReplacements.entrySet();
		Iterator entrySetIterator = entrySet.iterator();
		while (entrySetIterator.hasNext()){
			Map.Entry actMapItem =(Map.Entry)entrySetIterator.next();
			// For the map {12→34, 7→0} this writes "12_34;7_0;", in HashMap iteration order.
			builder.append(actMapItem.getKey()).append("_").append(actMapItem.getValue()).append(";");
		}
		editor.putString("imageBlacklist", builder.toString());
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	public static void refreshFromServer() {
		AsyncTaskExecutor.execute(new BlacklistFetchTask());
	}
	
	public static int resolveImageId(int id) {
		int output = id;
		// The int is autoboxed to Integer, matching the keys put by the loader and the fetch task.
		if(imageReplacements.containsKey(id)) {
			// A blacklisted image with no replacement from the server maps to 0, and 0 is returned
			// as is.
			output = (Integer)imageReplacements.get(id);
		}
		new StringBuilder("filtered image:").append(id).append(" to:").append(output);
		return output;
	}
	
	public static void loadBlacklist() {
		SharedPreferences store = AppUtils.appContext.getApplicationContext().getSharedPreferences("imageBlacklist", Context.MODE_PRIVATE);
		// With no stored string the default "" gives zero tokens and an empty map.
		String data = store.getString("imageBlacklist", "");
		
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		HashMap imageMap = new HashMap(tokenizer.countTokens());
		while(tokenizer.hasMoreTokens()) {
			String record = tokenizer.nextToken();
			StringTokenizer tokenizer2 = new StringTokenizer(record, "_");
			// A record missing "_" or holding a non-number throws here; nothing catches it, so the
			// assignment below is never reached and the old map stays.
			int first = Integer.parseInt(tokenizer2.nextToken());
			int second = Integer.parseInt(tokenizer2.nextToken());
			imageMap.put(first, second);
		}
		
		imageReplacements = imageMap;
	}
}
