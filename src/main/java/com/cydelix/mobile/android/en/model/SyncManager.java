/*
 * Runs the two-way sync of the learner's trainer item progress with the server, plus an offline
 * fallback that advances progress locally. sync works through ordered steps: it sends deleted and
 * untrainable item ids, pushes the local score history, clears that history, pages in item states,
 * downloads content for items missing locally, prefetches media for up to ten due items, and
 * finally stores the server's latest timestamp plus one second as the next sync date. Server calls
 * store their response in lastResult, which getResultCode exposes, and the SyncTask passed to sync
 * is polled between steps as a cancel signal. syncLocalChanges instead replays recent history into
 * item states and review dates.
 */
package com.cydelix.mobile.android.en.model;

import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.daomodel.ItemReference;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.database.UserDataStore;
import com.cydelix.mobile.android.en.util.AsyncTaskExecutor;
import com.cydelix.mobile.android.en.util.DateUtils;
import com.cydelix.mobile.android.en.util.TaskExecutors;

import com.reporting.analytics.ErrorReporter;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

public final class SyncManager {

	private static SyncManager instance;

	public static SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	/**
	 * Produces the "yyyy-MM-dd HH:mm:ss" UTC form used for stored dates; a new formatter is built
	 * per call because SimpleDateFormat is not thread-safe.
	 */
	private static String formatDate(Date date) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = simpleDateFormat.format(date);

		return s;
	}

	private static Date parseDate(String stringDate) {

		SimpleDateFormat simpleDateFormat;
		// Strings longer than 10 characters are read with the time part, so a 10-character
		// "yyyy-MM-dd" value uses the short pattern. An unparsable string is reported and becomes
		// the epoch, Date(0).
		if (stringDate.length() > 10) {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		else {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		Object obj;
		try {
			obj = simpleDateFormat.parse(stringDate);
		}
		catch(ParseException parseException) {
			ErrorReporter.report(parseException);
			obj = new Date(0L);
		}

		return ((Date) (obj));
	}

	private boolean isSyncCancelled() {
		// Before the first sync sets a task this is always false.
		return (cancelSignal != null) && (cancelSignal.isCancelled());
	}

	public final int getResultCode() {
		// 0 marks success throughout this class; 1 is returned when no response has been stored
		// yet.
		return ((lastResult != null) ? lastResult.getStatus() : 1);
	}

	public final boolean sync(SyncTask syncTask) {

		// Resetting lastSyncDate ensures that only a timestamp received in this run can be stored
		// at the end.
		cancelSignal = syncTask;
		lastSyncDate = null;
		UserDataStore dataStore1 = dataStore;

		UserPreferences userPreferences = UserPreferences.getInstance();
		// Ids deleted since the stored sync date are extended below with locally scored items that
		// are no longer trainable, so both go to the server in one PUT.
		List deletedItemIds = dataStore1.getDeletedItemIdsSince(userPreferences.getLastSyncDate());
		List trainerItems = ContentDatabase.loadTrainerItemsByIds(dataStore1.getScoredItemIdsForLanguage());

		for (TrainerItem trainerItem : (List<TrainerItem>) trainerItems) {
			if (!(trainerItem.isTrainable()))
			{
				deletedItemIds.add(Integer.valueOf(trainerItem.getId().intValue()));
			}
		}

		// No request is made when nothing was deleted. The local deletion records are cleared only
		// after a zero status, so a failed PUT resends the same ids next time.
		if (deletedItemIds.size() != 0) {

			JSONArray array = new JSONArray();

			Integer integer;
			for(Iterator iterator = deletedItemIds.iterator(); iterator.hasNext();)
			{
				integer = (Integer)iterator.next();
				// The ids end up as a JSON array string such as "[12,15]", sent as item_ids.
				array.put(integer.intValue());
			}

			String s = array.toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("item_ids", s));

			lastResult = ApiClient.put("api2/user_trainer_item_states/current", params);
			new StringBuilder("deleted items json: ").append(array.toString());
			if (lastResult.getStatus() != 0) {
				return false;
			}

			dataStore1.clearDeletedItemsForLanguage();
		}

		// 2) push items
		if (!pushItems()) {
			return false;
		}

		new StringBuilder("cancelled: ").append(isSyncCancelled());
		if (isSyncCancelled()) {
			return false;
		}

		// 3) clear local log and pull items
		userPreferences = UserPreferences.getInstance();
		userPreferences.getLastSyncDate();

		// History is cleared only after pushItems succeeded; clearing it earlier would lose scores
		// that were never sent.
		dataStore1.clearHistory();

		new StringBuilder("cancelled: ").append(isSyncCancelled());
		if (isSyncCancelled()) {
			return false;
		}

		// null means a failed request, a parse error or a cancel; an empty list still counts as
		// success.
		if (pullItems() == null) {
			return false;
		}

		// 4) pull trainer items
		new StringBuilder("cancelled: ").append(isSyncCancelled());
		if (isSyncCancelled()) {
			return false;
		}

		if (!pullTrainerItems()) {
			return false;
		}

		// 5) pull assets (images, sounds) for 1st items in queue
		new StringBuilder("cancelled: ").append(isSyncCancelled());
		if (isSyncCancelled()) {
			return false;
		}

		// Only the first ten due ids get media: with 25 due, ids 0 to 9 are loaded; with 4 due,
		// all 4 are. loadMedia blocks until both media tasks finish.
		List scoredItemIds = dataStore1.getDueScoredItemIds();
		if (scoredItemIds.size() > 0) {
			List scoredItemIds1 = scoredItemIds.subList(0, Math.min(10, scoredItemIds.size()));
			loadMedia(scoredItemIds1);
		}

		new StringBuilder("cancelled: ").append(isSyncCancelled());
		if (isSyncCancelled()) {
			return false;
		}

		// Set only by this run's pullItems when the server sent a latest timestamp; otherwise the
		// stored date stays as it was.
		if (lastSyncDate != null) {

			UserPreferences userPreferences1 = UserPreferences.getInstance();
			String lastSyncString = lastSyncDate;

			String s1 = LanguageManager.getLearningLanguage().getIsoCode();
			String s2 = LanguageManager.getReferenceLanguage().getIsoCode();
			SharedPreferences userInfo = UserPreferences.context.getSharedPreferences("userInfo", 0);

			SharedPreferences.Editor editor = userInfo.edit();
			// The key is built as "LastSyncDate_<reference>_<learning>" from the ISO codes, so
			// each language pair keeps its own date; commit writes it synchronously.
			Date newLastSyncDate = DateUtils.parse(lastSyncString);

			// make sure the stored sync date is 1 second later
			String s3 = DateUtils.format(new Date(newLastSyncDate.getTime() + 1000L));
			editor.putString((new StringBuilder("LastSyncDate_")).append(s2).append("_").append(s1).toString(), s3);
			editor.commit();
			new StringBuilder("new last sync date: ").append(lastSyncDate);
		}
		return true;
	}

	/**
	 * Sends the whole local history, because the epoch string selects every entry; an empty
	 * history succeeds without a request. This method does not update lastResult, so getResultCode
	 * still reflects the earlier call.
	 */
	private boolean pushItems() {

		List itemList = dataStore.getHistoryItemsSince("1970-01-01 00:00:00");
		if (itemList.size() == 0) {
			return true;
		}

		try {
			JSONArray array = new JSONArray();
			new StringBuilder("items count: ").append(itemList.size());
			for (ScoreItem scoreItem : (List<ScoreItem>) itemList) {
				new StringBuilder("item to score: ").append(scoreItem.toString());
				array.put(scoreItem.toJson());
			}

			String s = array.toString();

			List params = new ArrayList();
			params.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("items", s));
			params.add(new BasicNameValuePair("_method", "POST"));

			ApiResponse apiResponse = ApiClient.post("api2/user_trainer_item_states", params);
			if(apiResponse.getStatus() != 0) {
				new StringBuilder("error in push items: ").append(apiResponse.getMessage());
				return false;
			}

			// The body must be a JSON object with a "failed_items" array; a missing key or a wrong
			// type throws, and the exception is reported and gives false.
			JSONArray jsonArray = (JSONArray)((JSONObject)apiResponse.getBody()).get("failed_items");
			new StringBuilder("failed_items: ").append(jsonArray.length());

			List arrayList = new ArrayList();
			for(int i = 0; i < jsonArray.length(); i++) {
				long failed_item_id = jsonArray.getLong(i);
				arrayList.add(Long.valueOf(failed_item_id));
			}

			// Ids listed under failed_items are passed to deleteScoredItemsByIds; an empty array
			// deletes nothing.
			dataStore.deleteScoredItemsByIds(arrayList);

			return true;
		}
		catch(Exception e) {

			ErrorReporter.report(e);
			return false;
		}
	}

	/**
	 * Pages through item states 150 at a time and applies each page with syncAll. The offset
	 * advances by the page's item count. For example, 320 states arrive as pages of 150, 150 and
	 * 20 at offsets 0, 150 and 300, and the short third page ends the loop. Returns the collected
	 * trainer item ids, or null on a failed request, an exception or a cancel.
	 */
	private List pullItems() {

		List trainerItemIdList = new ArrayList();
		String lastSyncDateString;

		UserPreferences userPreferences = UserPreferences.getInstance();

		lastSyncDateString = userPreferences.getLastSyncDate();
		new StringBuilder("latest timestamp used for pullItems: ").append(lastSyncDateString);
		int n = 0;
		TrainerItemStates trainerItemStates;
		String latestTimestamp;

		do
		{
			List params = new ArrayList();

			UserPreferences userPreferences1 = UserPreferences.getInstance();
			// Each page is requested with the stored sync date, which does not change during a run
			// because sync writes it only at the end.
			String s1 = userPreferences1.getLastSyncDate();

			params.add(new BasicNameValuePair("last_sync_date", s1));
			params.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("item_type[0]", "Phrase"));
			params.add(new BasicNameValuePair("item_type[1]", "Word"));
			params.add(new BasicNameValuePair("limit", Integer.toString(150)));
			params.add(new BasicNameValuePair("offset", Integer.toString(n)));

			lastResult = ApiClient.get("api2/user_trainer_item_states", params);
			if(lastResult.getStatus() != 0) {
				trainerItemIdList = null;
				return trainerItemIdList;
			}

			try {

				JSONObject jobj = (JSONObject) lastResult.getBody();
				trainerItemStates = TrainerItemStates.fromJson(jobj);
				trainerItemStates.syncAll();
				trainerItemIdList.addAll(trainerItemStates.getTrainerItemIds());

				n += trainerItemStates.getItemCount();
				latestTimestamp = trainerItemStates.getLatestTimestamp();

				// A response reporting zero total items ends paging at once. Its timestamp is
				// converted from ISO form, with "T" turned into a space and "Z" dropped, to match
				// the stored date format.
				if (trainerItemStates.getTotalItems() == 0) {
					if (latestTimestamp != null) {
						lastSyncDate = latestTimestamp.replace("T", " ").replace("Z", "");
					}
					return trainerItemIdList;
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
				return null;
			}

			if (isSyncCancelled()) {
				trainerItemIdList = null;
				return trainerItemIdList;
			}

			Thread.yield();

		} while (trainerItemStates.getItemCount() >= 150);

		// Only the last page's timestamp is kept; if it is null, the stored sync date is not
		// advanced.
		if (latestTimestamp != null) {
			lastSyncDate = latestTimestamp.replace("T", " ").replace("Z", "");
		}

		return trainerItemIdList;
	}

	/**
	 * Fetches content for item ids that are scored locally but missing from the content database,
	 * in batches of 100. For example, 250 missing ids give i = 0 to 2 and the sublists [0,100),
	 * [100,200) and [200,250). Items without localized text are collected and their scored items
	 * removed only after every batch succeeded.
	 */
	private boolean pullTrainerItems() {

		List scoredItemIds = dataStore.getScoredItemIdsForLanguage();
		List missingItemIds = ContentDatabase.subtractLoaded(scoredItemIds);

		if (missingItemIds == null || missingItemIds.size() == 0) {
			return true;
		}

		List<TrainerItem> invalidTrainerItemList = new ArrayList<>();
		for(int i = 0; i <= missingItemIds.size() / 100; i++) {

			if (isSyncCancelled()) {
				return false;
			}

			List<Long> subList = missingItemIds.subList(i * 100, Math.min(100, missingItemIds.size() - i * 100) + i * 100);
			List params = new ArrayList();
			params.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
			// List.toString sends the ids in the form "[1, 2, 3]".
			params.add(new BasicNameValuePair("item_ids", subList.toString()));

			lastResult = ApiClient.get("api2/trainer_items", params);

			if(lastResult.getStatus() != 0) {
				return false;
			}

			try {
				Thread.yield();

				JSONObject jobj = (JSONObject) lastResult.getBody();
				JSONArray items = (JSONArray) jobj.get("trainer_items");

				for(int k = 0; k < items.length(); k++) {

					if (isSyncCancelled()) {
						return false;
					}

					TrainerItem trainerItem = new TrainerItem((JSONObject) items.get(k));
					ItemReference localResponse = new ItemReference(trainerItem);
					// Only items with localized text are saved, together with their group link;
					// the others are collected for removal below.
					if (trainerItem.hasLocalizedText()) {
						ContentDatabase.saveTrainerItem(trainerItem);
						ContentDatabase.saveItemGroupLink(localResponse);
					} else {
						invalidTrainerItemList.add(trainerItem);
					}
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
				return false;
			}

			if (isSyncCancelled()) {
				return false;
			}
		}

		new StringBuilder("number of invalid items: ").append(invalidTrainerItemList.size());
		if (invalidTrainerItemList.size() > 0) {
			dataStore.deleteScoredItemsForTrainerItems(invalidTrainerItemList);
		}

		return true;
	}

	/**
	 * Loads the items once and starts a sound task and an image task over the same list on the
	 * low-priority executor. It then blocks the calling thread on both get calls, so sync
	 * continues only after both finished. Interruptions and task exceptions are reported and
	 * otherwise ignored.
	 */
	private void loadMedia(List scoredItemIds) {

		if (scoredItemIds == null || scoredItemIds.size() == 0) {
			return;
		}

		long start = System.currentTimeMillis();
		List scoredItemList = ContentDatabase.loadTrainerItemsByIds(scoredItemIds);
		MediaLoadTask dataLoadTask = new MediaLoadTask(this, scoredItemList, true);
		MediaLoadTask imageLoadTask = new MediaLoadTask(this, scoredItemList, false);

		AsyncTaskExecutor.executeOn(dataLoadTask, TaskExecutors.lowPriority);
		AsyncTaskExecutor.executeOn(imageLoadTask, TaskExecutors.lowPriority);
		try {
			dataLoadTask.get();
			imageLoadTask.get();
		} catch (InterruptedException interruptedexception) {
			ErrorReporter.report(interruptedexception);
		} catch (ExecutionException executionexception) {
			ErrorReporter.report(executionexception);
		}

		long l1 = System.currentTimeMillis();
		long l2 = l1 - start;
		new StringBuilder("Load Media: ").append(l2).append(" ms");
	}

	/**
	 * Applies score history recorded since the last local sync, read per language pair and
	 * defaulting to the epoch string, to each item's stored state without contacting the server.
	 * It then stores the current UTC time as the new local sync date.
	 */
	public final void syncLocalChanges() {

		UserDataStore dataStore1 = dataStore;

		UserPreferences userPreferences = UserPreferences.getInstance();

		String learningLanguageCode = LanguageManager.getLearningLanguage().getIsoCode();
		String referenceLanguageCode = LanguageManager.getReferenceLanguage().getIsoCode();
		SharedPreferences sharedPreferences = UserPreferences.context.getSharedPreferences("userInfo", 0);
		String lastSyncDate = sharedPreferences.getString((new StringBuilder("LastLocalSyncDate_")).append(referenceLanguageCode).append("_").append(learningLanguageCode).toString(), "1970-01-01 00:00:00");
		List scoredItemList = dataStore1.getHistoryItemsSince(lastSyncDate);

		Iterator iterator = scoredItemList.iterator();
		do {

			if (!iterator.hasNext()) {
				break;
			}

			ScoreItem scoredItem = (ScoreItem)iterator.next();
			dataStore1.loadScoredItemState(scoredItem);
			long knowledgeState = scoredItem.getKnowledgeState();
			long mistakes = scoredItem.getMistakes();
			Date date2 = parseDate(scoredItem.getUpdatedOn());
			Date date1 = parseDate(scoredItem.getReviewDate());

			// raise the knowledge state by one minus the mistakes, kept within 0..5
			if ((scoredItem.getDifficulty() != 0) && ((mistakes != 0) || (((scoredItem.getDifficulty() != 1) || (knowledgeState <= 3)) && ((scoredItem.getDifficulty() != 2) || (knowledgeState <= 4)) && ((new Date()).getTime() - date2.getTime() >= (date1.getTime() - date2.getTime()) / 4L))))
			{
				knowledgeState -= mistakes;
				knowledgeState++;
				if (knowledgeState < 0L)
				{
					knowledgeState = 0L;
				}
				else
				if (knowledgeState > 5L)
				{
					knowledgeState = 5L;
				}
			}

			// The new review date is based on the item's createdOn and updatedOn and on its
			// knowledge state as loaded, not the value just computed above.
			String createdOn = scoredItem.getCreatedOn();
			String updatedOn = scoredItem.getUpdatedOn();
			long mistakeCount = scoredItem.getMistakes();
			long knowledgeLevel = scoredItem.getKnowledgeState();
			Date originDate = parseDate(createdOn);
			Date updatedDate = parseDate(updatedOn);
			Date newReviewDate = originDate;

			// A review date is computed only when updatedOn is not after createdOn; otherwise
			// updatedOn itself becomes the review date. One mistake adds one day, and more than
			// one leaves createdOn. With no mistakes and level 2, the date is createdOn plus
			// 604800000 ms, which is seven days; a level outside 0 to 5 adds nothing.
			if (!updatedDate.after(originDate))
			{
				if (mistakeCount <= 1L) {
					if (mistakeCount > 0L)
					{
						newReviewDate = new Date(newReviewDate.getTime() + 86400000L);
					}
					else
					{
						// review intervals of 1, 4, 7, 14, 60 and 180 days per knowledge state
						long interval = 0L;
						long longDateIntervalArray[] = new long[6];
						longDateIntervalArray[0] = 86400000L;
						longDateIntervalArray[1] = 345600000L;
						longDateIntervalArray[2] = 604800000L;
						longDateIntervalArray[3] = 1209600000L;
						longDateIntervalArray[4] = 5184000000L;
						longDateIntervalArray[5] = 15552000000L;

						if ((knowledgeLevel >= 0L) && (knowledgeLevel <= 5L)) {
							interval = longDateIntervalArray[(int) knowledgeLevel];
						}
						newReviewDate = new Date(newReviewDate.getTime() + interval);
					}
				}
				updatedOn = formatDate(newReviewDate);
			}
			// The item gets its new state and review date, updatedOn is reset to createdOn,
			// repeated rises by one, and the old mistakes are added before the item is saved.
			scoredItem.setKnowledgeState((int)knowledgeState);
			scoredItem.setReviewDate(updatedOn);
			scoredItem.setUpdatedOn(scoredItem.getCreatedOn());
			scoredItem.setRepeated(1 + scoredItem.getRepeated());
			scoredItem.setMistakes(scoredItem.getMistakes() + scoredItem.getOldMistakes());
			dataStore1.updateScoredItem(scoredItem);

		} while(true);


		UserPreferences userPreferences1 = UserPreferences.getInstance();
		String localSyncDate = formatDate(new Date());
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString((new StringBuilder("LastLocalSyncDate_")).append(referenceLanguageCode).append("_").append(learningLanguageCode).toString(), localSyncDate);
		editor.commit();
		// Status 1 makes getResultCode non-zero, so NetworkStateReceiver retries a server sync
		// once a connection is back.
		lastResult = new ApiResponse(1, "", null);
	}

	protected SyncManager() {
	}

	/**
	 * The SyncTask of the current run, polled by isSyncCancelled.
	 */
	private SyncTask cancelSignal;
	private UserDataStore dataStore = UserDataStore.getInstance();
	/**
	 * The converted server timestamp from this run's pullItems, or null if none was received.
	 */
	private String lastSyncDate;
	/**
	 * The latest server response, or the local status 1 set by syncLocalChanges.
	 */
	private ApiResponse lastResult;
}
