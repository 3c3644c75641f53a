/*
 * Keeps static, session-wide scoring state for trainer items: a total count, a count of error-free
 * answers, and a map from item id to accumulated mistakes, where -1 marks an item not yet
 * answered. reset seeds the map with every item in the set, and recordScore then updates it once
 * per answer. buildResultItems turns the answered entries into ScoreItem records. toJson and
 * loadFromJson save and restore the map and the correct count so a session can be resumed.
 */
package com.cydelix.mobile.android.en.trainer;

import com.reporting.analytics.ErrorReporter;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.ScoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrainerScores {

	private static int totalItems;
	private static int correctItems;
	private static Map itemErrors = new HashMap();

	/**
	 * Every item starts at -1, so buildResultItems can tell unanswered items, which it skips, from
	 * items answered with zero mistakes.
	 */
	public static void reset(List itemSet, int total) {
		totalItems = total;
		correctItems = 0;
		itemErrors.clear();

		for (TrainerItem item : (List<TrainerItem>) itemSet) {
			itemErrors.put(item.getId().intValue(), -1);
		}
	}

	public static void recordScore(Long scoreItem, int mistakes) {
		new StringBuilder("scoreItem=").append(scoreItem).append(",mistakes=").append(mistakes);
		new StringBuilder("oldVal=").append(itemErrors.get(scoreItem.intValue()));

		// A negative mistake count changes nothing. Zero counts as correct even for an id that
		// reset did not seed, but mistakes are only summed for seeded ids.
		if (mistakes >= 0) {
			if (mistakes == 0) {
				correctItems++;
			}

			Integer err = (Integer)itemErrors.get(scoreItem.intValue());
			if (err != null) {
				int value = err.intValue();
				// The -1 marker is replaced by 0 before adding. For example, an item seeded at -1
				// and answered with 2 mistakes stores 2, and a later answer with 1 mistake raises
				// it to 3.
				if (err == -1) {
					value = 0;
				}
				value += mistakes;
				itemErrors.put(scoreItem.intValue(), value);
			}
		}
	}

	public static int getCorrectCount() {
		return correctItems;
	}

	public static int getRemainingCount() {
		// For example, 10 items with 3 correct leaves 7 remaining.
		return totalItems - correctItems;
	}

	public static int getTotalCount() {
		return totalItems;
	}

	public static List buildResultItems(Tutorial tutorial) {
		List items = new ArrayList();

		Set es = itemErrors.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			if (((Integer)entry.getValue()).intValue() >= 0) {
				TrainerItem item = ContentDatabase.findTrainerItem((Integer)entry.getKey());
				// With a tutorial, items found in the database whose add-to-refresh flag is 0 are
				// left out. Without a tutorial, every answered item is reported, with package id
				// 0.
				if (tutorial != null &&
					item != null &&
					item.getAddToRefresh().intValue() == 0) {
					continue;
				}

				ScoreItem scoreItem = new ScoreItem();
				// A stored count of 1 is reported as 2. Other values pass through unchanged, so 0
				// stays 0 and 3 stays 3. Difficulty is always 2.
				scoreItem.setMistakes(((Integer)entry.getValue()).intValue()==1?2:((Integer)entry.getValue()).intValue());
				scoreItem.setItemId(((Integer)entry.getKey()).intValue());
				scoreItem.setDifficulty(2);
				if (tutorial == null) {
					scoreItem.setPackageId(0);
				} else {
					scoreItem.setPackageId(tutorial.getId().intValue());
				}
				items.add(scoreItem);
			}
		}

		return items;
	}

	public static JSONArray toJson() {
		JSONArray result = new JSONArray();

		try {
			Set es = itemErrors.entrySet();
			Iterator it = es.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();

				JSONObject obj = new JSONObject();
				// Each entry becomes {"<id>": {"id": "<id>", "errors": n}}, and one final object
				// holds correctItems. loadFromJson reads back exactly this shape.
				obj.put("id", ((Integer)entry.getKey()).toString());
				obj.put("errors", entry.getValue());

				JSONObject wrapper = new JSONObject();
				wrapper.put(((Integer)entry.getKey()).toString(), obj);

				result.put(wrapper);
			}

			JSONObject itemObj = new JSONObject();
			itemObj.put("correctItems", correctItems);
			result.put(itemObj);
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}

		return result;
	}

	public static void loadFromJson(JSONArray json) {
		// Only the error map and correctItems are restored; totalItems keeps whatever reset last
		// set. A malformed element is reported and skipped, and the loop continues with the next
		// one.
		itemErrors.clear();

		for (int i = 0; i < json.length(); i++) {
			JSONObject wrapper;
			try {
				wrapper = (JSONObject)json.get(i);

				Iterator<String> it = wrapper.keys();
				while (it.hasNext()) {
					String key = it.next();
					if (key.equals("correctItems")) {
						correctItems = wrapper.getInt("correctItems");
					} else {
						JSONObject entry = wrapper.getJSONObject(key);
						String id = entry.getString("id");
						Integer errors = entry.getInt("errors");
						itemErrors.put(Integer.parseInt(id), errors);
					}
				}
			} catch (JSONException e) {
				ErrorReporter.report(e);
			}
		}
	}

}
