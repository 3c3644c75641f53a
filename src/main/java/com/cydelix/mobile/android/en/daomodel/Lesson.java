/*
 * Lesson record with counters, a timestamp, a progress value, a name in each of eight reference
 * languages, and string codes for display mode, exercise type, kind and mode. Apart from the id,
 * values are set only through the constructors. Derived views come from the stored strings: the
 * name for the current reference language, enum values parsed from the kind and mode strings, and
 * whether the lesson counts as a speaking exercise. The lesson's items are fetched from
 * ContentDatabase by id on each request.
 */
package com.cydelix.mobile.android.en.daomodel;

import com.cydelix.mobile.android.en.database.ContentDatabase;
import com.cydelix.mobile.android.en.model.LanguageManager;

import java.util.List;

public class Lesson {
	private Long id;
	/**
	 * Defaults apply only to the no-argument constructor; the full constructor stores whatever it
	 * is given, including null, which the derived getters below guard against.
	 */
	private Integer position = 0;
	private Integer count = 0;
	private Long timestamp = 0L;
	private Integer progress = 0;
	private String nameEng = "";
	private String nameQae = "";
	private String nameSpa = "";
	private String nameFra = "";
	private String nameDeu = "";
	private String nameIta = "";
	private String namePor = "";
	private String nameSwe = "";
	private String displayMode = "";
	private String exerciseType = "";
	private String kindName = "";
	private String modeName = "";

	public Lesson() {
	}

	public Lesson(Long id, Integer position, Integer count, Long timestamp,
			Integer progress, String nameEng, String nameQae, String nameSpa,
			String nameFra, String nameDeu, String nameIta, String namePor,
			String nameSwe, String displayMode, String exerciseType,
			String kindName, String modeName) {
		this.id = id;
		this.position = position;
		this.count = count;
		this.timestamp = timestamp;
		this.progress = progress;
		this.nameEng = nameEng;
		this.nameQae = nameQae;
		this.nameSpa = nameSpa;
		this.nameFra = nameFra;
		this.nameDeu = nameDeu;
		this.nameIta = nameIta;
		this.namePor = namePor;
		this.nameSwe = nameSwe;
		this.displayMode = displayMode;
		this.exerciseType = exerciseType;
		this.kindName = kindName;
		this.modeName = modeName;
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Integer getPosition() {
		return position;
	}

	public final Integer getCount() {
		return count;
	}

	public final Long getTimestamp() {
		return timestamp;
	}

	public final Integer getProgress() {
		return progress;
	}

	public final String getNameEng() {
		return nameEng;
	}

	public final String getNameQae() {
		return nameQae;
	}

	public final String getNameSpa() {
		return nameSpa;
	}

	public final String getNameFra() {
		return nameFra;
	}

	public final String getNameDeu() {
		return nameDeu;
	}

	public final String getNameIta() {
		return nameIta;
	}

	public final String getNamePor() {
		return namePor;
	}

	public final String getNameSwe() {
		return nameSwe;
	}

	public final String getDisplayMode() {
		return displayMode;
	}

	public final String getExerciseType() {
		return exerciseType;
	}

	public final String getKindName() {
		return kindName;
	}

	public final String getModeName() {
		return modeName;
	}

	/**
	 * Queries ContentDatabase with this lesson's id on every call, with no caching here, so each
	 * call repeats the load; synchronized, so calls on one lesson run one at a time.
	 */
	@SuppressWarnings("rawtypes")
	public final synchronized List getItems() {
		return ContentDatabase.loadTrainerItems(id);
	}

	/**
	 * Picks the name field matching the reference language's ISO code at call time; a code outside
	 * the eight handled here yields "", and so does a null stored name.
	 */
	public final String getLocalizedName() {
		String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
		String langName = "";
		if (refLang.equals("ENG"))
			langName = this.nameEng;
		else if (refLang.equals("QAE"))
			langName = this.nameQae;
		else if (refLang.equals("SPA"))
			langName = this.nameSpa;
		else if (refLang.equals("FRA"))
			langName = this.nameFra;
		else if (refLang.equals("DEU"))
			langName = this.nameDeu;
		else if (refLang.equals("ITA"))
			langName = this.nameIta;
		else if (refLang.equals("POR"))
			langName = this.namePor;
		else if (refLang.equals("SWE"))
			langName = this.nameSwe;

		return (langName == null) ? "" : langName;
	}

	/**
	 * Uppercases kindName before looking it up by constant name, so the stored string's case does
	 * not matter; null, or any failure such as an unknown name, gives ReferenceMode.NONE.
	 */
	public final ReferenceMode getKind() {
		try {
			return kindName == null ? ReferenceMode.NONE : ReferenceMode
					.valueOf(kindName.toUpperCase());
		} catch (Exception e) {
			return ReferenceMode.NONE;
		}
	}

	/**
	 * Same parsing as getKind, applied to modeName and TrainerType.
	 */
	public final TrainerType getMode() {
		try {
			return modeName == null ? TrainerType.NONE : TrainerType
					.valueOf(modeName.toUpperCase());
		} catch (Exception e) {
			return TrainerType.NONE;
		}
	}

	/**
	 * Decided by exerciseType, matched exactly: "vocabulary" counts when displayMode is null or
	 * contains "Speak" or "Show" (so "ShowText" qualifies), "vocabulary2" and "cubespeak" always
	 * count, "dialog" counts only when modeName is exactly "Speak", and any other or null type
	 * does not.
	 */
	public final boolean isSpeakingExercise() {
		boolean result = false;

		if (this.exerciseType != null) {
			if (this.exerciseType.contentEquals("vocabulary")) {
				if (this.displayMode == null || this.displayMode.contains("Speak")
						|| this.displayMode.contains("Show")) {
					result = true;
				}
			} else if (this.exerciseType.contentEquals("vocabulary2")
					|| this.exerciseType.contentEquals("cubespeak")) {
				result = true;
			} else if (this.exerciseType.contentEquals("dialog")) {
				result = this.modeName.contentEquals("Speak");
			}
		}

		return result;
	}
}
