package com.cydelix.mobile.android.en.daomodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.LanguageManager;

import java.util.List;

/**
 * A course of the content database. Root courses have parentId 0; their children hold the
 * tutorials. Title and description come in one column per reference language.
 */
public class Course implements Parcelable {
	private Long id;
	private Long parentId = 0L;
	private Integer sortOrder = 0;
	private String uuid = "";
	private String[] titles;
	private String[] descriptions;

	public Course() {
	}

	/**
	 * titles and descriptions hold one text per reference language, in the order of
	 * REFERENCE_LANGUAGES.
	 */
	public Course(Long id, Long parentId, Integer sortOrder, String uuid, String[] titles,
			String[] descriptions) {
		this.id = id;
		this.parentId = parentId;
		this.sortOrder = sortOrder;
		this.uuid = uuid;
		this.titles = titles;
		this.descriptions = descriptions;
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Long getParentId() {
		return parentId;
	}

	public final Integer getSortOrder() {
		return sortOrder;
	}

	public final String getUuid() {
		return uuid;
	}

	final String[] getTitles() {
		return titles;
	}

	final String[] getDescriptions() {
		return descriptions;
	}

	/**
	 * Returns the title for the current reference language, or "" for an unknown code or a null
	 * field.
	 */
	public final String getTitle() {
		return localize(titles);
	}

	public final String getDescription() {
		return localize(descriptions);
	}

	/** The reference languages in the order of the per-language columns. */
	static final String[] REFERENCE_LANGUAGES = { "ENG", "QAE", "SPA", "FRA", "DEU", "ITA", "POR", "SWE" };

	/**
	 * Picks the text of the current reference language from texts given in REFERENCE_LANGUAGES
	 * order.
	 */
	static String localize(String[] texts) {
		String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
		for (int i = 0; i < REFERENCE_LANGUAGES.length; i++) {
			if (REFERENCE_LANGUAGES[i].equals(refLang)) {
				return texts[i] == null ? "" : texts[i];
			}
		}
		return "";
	}

	/**
	 * The tutorials of this course that have a title in the reference language, in sort order.
	 * Loaded once through ContentDatabase, so a course read from a Parcel works too.
	 */
	@SuppressWarnings("rawtypes")
	public final synchronized List getTutorials() {
		if (tutorials == null) {
			tutorials = ContentDatabase.loadTutorials(id, parentId);
		}
		return tutorials;
	}

	/** The course list counts a course's tutorials as its lessons. */
	@SuppressWarnings("rawtypes")
	public final List getLessons() {
		return getTutorials();
	}

	@SuppressWarnings("rawtypes")
	private List tutorials;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeValue(parentId);
		dest.writeValue(sortOrder);
		dest.writeString(uuid);
		dest.writeStringArray(getTitles());
		dest.writeStringArray(getDescriptions());
	}

	public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
		@Override
		public Course createFromParcel(Parcel in) {
			return new Course((Long) in.readValue(null), (Long) in.readValue(null), (Integer) in.readValue(null),
					in.readString(), in.createStringArray(), in.createStringArray());
		}

		@Override
		public Course[] newArray(int size) {
			return new Course[size];
		}
	};
}
