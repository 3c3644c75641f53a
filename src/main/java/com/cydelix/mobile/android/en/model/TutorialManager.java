/*
 * Tracks, per reference/learning language pair, which tutorial the user last worked on and which
 * comes next, storing ids in the "userInfo" preferences and resolving them through
 * ContentDatabase. The constructor runs loadLastActive, so lastTutorial holds the tutorial after
 * the stored one, or the first tutorial of the last active course when none follows. setLastActive
 * writes the ids, then recomputes lastTutorial. syncProgress fetches tutorials completed on the
 * server since the last sync date and marks them with progress 2 locally.
 */
package com.cydelix.mobile.android.en.model;

import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;
import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.Tutorial;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * manages a user's progress, by storing and loading lessons that were filled out
 * and keeps track of the last active/played tutorial
 */
public final class TutorialManager {

	private Tutorial lastTutorial;
	private static TutorialManager instance;
	
	/**
	 * Lazily creates the shared instance; the constructor is public, so other instances can still
	 * be made, each reloading from preferences.
	 */
	public static TutorialManager getInstance(){
		if(instance == null){
			instance = new TutorialManager();
		}
		return instance;
	}
	
	public TutorialManager() {
		loadLastActive();	
	}

	public void setLastActive(final Tutorial tutorial, final Course course) {

		/*
		 * store last active tutorial in shared preferences
		 */
		UserPreferences.getInstance().saveLastActiveCourse(course);
		
		SharedPreferences.Editor editor = UserPreferences.getInstance().context.getSharedPreferences("userInfo", 0).edit();
		String languages = LanguageManager.getReferenceLanguage().getIsoCode() + "_" + LanguageManager.getLearningLanguage().getIsoCode();
		// After commit returns, these ids are what readLastActiveTutorial sees when loadLastActive
		// runs below.
		editor.putLong("LastActiveTutorialCourse" + languages, tutorial.getCourseId());
		editor.putLong("LastActiveTutorialCourseParent" + languages, tutorial.getCourseParentId());
		editor.putLong("LastActiveTutorial" + languages, tutorial.getId());
		editor.commit();

		/*
		 * update next course item
		 */
		loadLastActive();
	}

	public void reloadLastActive() {
		// Needs lastTutorial set by loadLastActive; saving it as the last active tutorial moves
		// lastTutorial on to the tutorial that follows it, if one exists.
		Course course = ContentDatabase.findCourseByIds(this.lastTutorial.getCourseId(), this.lastTutorial.getCourseParentId());
		setLastActive(this.lastTutorial, course);
	}

	private void loadLastActive() {
		Tutorial active = this.readLastActiveTutorial();
		this.lastTutorial = null;

		Tutorial next = ContentDatabase.findFollowingTutorial(active.getCourseId(), active.getCourseParentId(), active.getId());

		// Without a following tutorial, the first tutorial of the last active course, or of its
		// fallback course, becomes next; an empty tutorial list makes get(0) throw.
		if (next == null) {
			Course course = getLastActiveCourse();
			course = ContentDatabase.findCourseWithFallback(course.getId(), course.getParentId());
			List<Tutorial> tutorials = ContentDatabase.loadTutorials(course.getId(), course.getParentId());
			next = tutorials.get(0);
		}

		this.lastTutorial = next;
	}

	public static Course getLastActiveCourse() {
		String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
		String learnLang = LanguageManager.getLearningLanguage().getIsoCode();
		SharedPreferences prefs = UserPreferences.getInstance().context.getSharedPreferences("userInfo", 0);
		// Ids default to 0 when nothing was stored for this language pair.
		long lastActiveCourse = prefs.getLong("LastActiveCourse" + refLang + "_" + learnLang, 0);
		long lastActiveCourseParent = prefs.getLong("LastActiveCourseParent" + refLang + "_" + learnLang, 0);
		Course course = ContentDatabase.findCourseByIds(lastActiveCourse, lastActiveCourseParent);

		if (course == null) {
			course = ContentDatabase.findFirstCourse();
			UserPreferences.getInstance().saveLastActiveCourse(course);
		}

		return course;
	}

	private Tutorial readLastActiveTutorial() {
		SharedPreferences prefs = UserPreferences.getInstance().context.getSharedPreferences("userInfo", 0);

		// Like the course keys, these tutorial keys are per language pair, e.g. "LastActiveTutorialENG_DEU".
		String languages = LanguageManager.getReferenceLanguage().getIsoCode() + "_" + LanguageManager.getLearningLanguage().getIsoCode();
		long course_id = prefs.getLong("LastActiveTutorialCourse" + languages, 0);
		long course_parent_id = prefs.getLong("LastActiveTutorialCourseParent" + languages, 0);
		long tutorial_id = prefs.getLong("LastActiveTutorial" + languages, 0);

		Tutorial tut = ContentDatabase.findTutorial(course_id, course_parent_id, tutorial_id);

		if (tut == null) {
			/*
			 * no previous active tutorial known, load first tutorial of
			 * currently active course
			 */
			Course course = getLastActiveCourse();
			List<Tutorial> tutorials = ContentDatabase.loadTutorials(course.getId(), course.getParentId());

			return tutorials.get(0);
		}
		
		return tut;
	}

	/**
	 * Returns the stored last active tutorial as read from preferences, not the following one held
	 * in lastTutorial.
	 */
	public Tutorial getCurrentTutorial() {
		Tutorial t = readLastActiveTutorial();
		t.getTitle();
		lastTutorial.getTitle();
		return readLastActiveTutorial();
	}

	/**
	 * Progress above 1 counts as completed, as in the tutorial list and the progress sync.
	 */
	public static int countCompletedTutorials(Course course) {
		int completed_count = 0;
		for(Tutorial tutorial: (List<Tutorial>) course.getTutorials()) {
			if(tutorial.getProgress() > 1)
				++completed_count;
		}
		return completed_count;
	}

	public static ApiResponse syncProgress() {

		ApiResponse response = null;
		try {
			// With no stored date, the start of the Unix epoch is sent as last_sync_date.
			String lastSync = UserPreferences.getInstance().context.getSharedPreferences("userInfo", 0).getString("LastProgressSyncDate", "1970-01-01 00:00:00");

			List params = new ArrayList();
			params.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("reference_language", LanguageManager.getReferenceLanguage().getLocaleCode()));
			params.add(new BasicNameValuePair("last_sync_date", lastSync));

			response = ApiClient.request("api2/learning_progress", params);

			if (response.getStatus() == 0) {

				JSONObject data = (JSONObject) response.getData();

				// The data must hold a "completed" array of tutorial ids and a "last_sync_date";
				// each id gets progress 2, which countCompletedTutorials and the progress sync
				// treat as done.
				JSONArray tuts = (JSONArray) data.get("completed");
				for (int i = 0; i < tuts.length(); i++) {
					Long tutorial_id = tuts.getLong(i);
					UserPreferences.getInstance().markPackageProgress(tutorial_id.intValue(), 2);
				}

				// The new date is saved only after every id is marked, so an exception midway
				// keeps the old date for the next request.
				String newSyncDate = data.get("last_sync_date").toString();
				UserPreferences.getInstance().setLastProgressSyncDate(newSyncDate);
			}

		} catch (Exception e) {
			// Any exception, such as a missing key, a wrong JSON type or a failing request,
			// becomes status -1 with this message, so callers get a response instead of the
			// exception.
			response = new ApiResponse(-1, "corrupted api response", null);
		}

		return response;
	}
}
