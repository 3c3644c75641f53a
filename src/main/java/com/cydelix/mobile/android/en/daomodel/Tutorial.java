package com.cydelix.mobile.android.en.daomodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.UserPreferences;

import java.util.List;

/**
 * A tutorial (lesson package) of a child course. Its pages are the Lesson rows with its id; its
 * media come bundled in the assets or as the zip named after getName(). Title and subtitle come in
 * one column per reference language. Progress is kept in the user's package_info preferences, the
 * download state in the packageStates preferences (which "delete downloaded data" clears).
 */
public class Tutorial implements Parcelable {
	private Long id;
	private Long courseId = 0L;
	private Long parentCourseId = 0L;
	private Integer sortOrder = 0;
	private String name = "";
	private Integer thumbnailId = 0;
	private Boolean free = false;
	private Boolean bundled = false;
	private String[] titles;
	private String[] subtitles;

	public Tutorial() {
	}

	/**
	 * titles and subtitles hold one text per reference language, in the order of
	 * Course.REFERENCE_LANGUAGES.
	 */
	public Tutorial(Long id, Long courseId, Long parentCourseId, Integer sortOrder, String name,
			Integer thumbnailId, Boolean free, Boolean bundled, String[] titles, String[] subtitles) {
		this.id = id;
		this.courseId = courseId;
		this.parentCourseId = parentCourseId;
		this.sortOrder = sortOrder;
		this.name = name;
		this.thumbnailId = thumbnailId;
		this.free = free;
		this.bundled = bundled;
		this.titles = titles;
		this.subtitles = subtitles;
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Long getCourseId() {
		return courseId;
	}

	/** The root course above this tutorial's course. */
	public final Long getCourseParentId() {
		return parentCourseId;
	}

	/** The root course (one per language level) above this tutorial's course. */
	public final Long getLanguageId() {
		return parentCourseId;
	}

	public final Integer getSortOrder() {
		return sortOrder;
	}

	/** The base name of the tutorial's media zip. */
	public final String getName() {
		return name;
	}

	public final int getThumbnailId() {
		return thumbnailId;
	}

	/** The file name of the thumbnail image in the images directory. */
	public final String getImageName() {
		return thumbnailId + ".jpg";
	}

	final String[] getTitles() {
		return titles;
	}

	final String[] getSubtitles() {
		return subtitles;
	}

	public final String getTitle() {
		return Course.localize(titles);
	}

	public final String getSubtitle() {
		return Course.localize(subtitles);
	}

	/** Free tutorials are open to users with vocabulary access. */
	public final boolean isFree() {
		return free;
	}

	public final boolean isUnlocked() {
		return free;
	}

	public final boolean isVocabulary() {
		return free;
	}

	/** Whether the media ship with the app. */
	public final boolean isBundled() {
		return bundled;
	}

	public final boolean isDownloaded() {
		return bundled || UserPreferences.context.getSharedPreferences("packageStates", 0).getBoolean("" + id, false);
	}

	/** Records that the tutorial's media are in place. */
	public final void markDownloaded() {
		UserPreferences.context.getSharedPreferences("packageStates", 0).edit().putBoolean("" + id, true).commit();
	}

	/**
	 * The progress bits the user reached: 2 and 4 mark a finished run (see setStatus); above 1
	 * counts as completed.
	 */
	public final int getProgress() {
		String user = UserPreferences.getUserName();
		return UserPreferences.context.getSharedPreferences((user.equals("") ? "default" : user) + "_package_info", 0)
				.getInt("" + id, 0);
	}

	/** Adds the status bits to the stored progress. */
	public final void setStatus(int status) {
		UserPreferences.getInstance().markPackageProgress(id.intValue(), status);
	}

	/**
	 * The home card shows the completed badge and the Repeat label when this is above 1, the
	 * threshold at which the progress bits count as completed.
	 */
	public final int getLessonCount() {
		return getProgress();
	}

	/** The position of this tutorial within its course, 0 for the first. */
	public final int getCurrentLessonIndex() {
		List tutorials = ContentDatabase.loadTutorials(courseId, parentCourseId);
		for (int i = 0; i < tutorials.size(); i++) {
			if (((Tutorial) tutorials.get(i)).getId().equals(id)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The tutorial's pages (Lesson) in sort order. Queries the database on every call through
	 * ContentDatabase, so it also works on an instance read from a Parcel.
	 */
	@SuppressWarnings("rawtypes")
	public final List getTutorialPages() {
		return ContentDatabase.loadTutorialPages(id);
	}

	@SuppressWarnings("rawtypes")
	public final List getLessons() {
		return getTutorialPages();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeValue(courseId);
		dest.writeValue(parentCourseId);
		dest.writeValue(sortOrder);
		dest.writeString(name);
		dest.writeValue(thumbnailId);
		dest.writeValue(free);
		dest.writeValue(bundled);
		dest.writeStringArray(titles);
		dest.writeStringArray(subtitles);
	}

	public static final Parcelable.Creator<Tutorial> CREATOR = new Parcelable.Creator<Tutorial>() {
		@Override
		public Tutorial createFromParcel(Parcel in) {
			return new Tutorial((Long) in.readValue(null), (Long) in.readValue(null), (Long) in.readValue(null),
					(Integer) in.readValue(null), in.readString(), (Integer) in.readValue(null),
					(Boolean) in.readValue(null), (Boolean) in.readValue(null), in.createStringArray(),
					in.createStringArray());
		}

		@Override
		public Tutorial[] newArray(int size) {
			return new Tutorial[size];
		}
	};
}
