/*
 * Describes a group of tutorial pages belonging to a lesson, with sort order, page count, duration
 * and a title per reference language. Pages are loaded lazily through the DaoSession given to
 * attachSession, and the title is chosen by the current reference language at call time.
 */
package com.cydelix.mobile.android.en.daomodel;

import com.cydelix.mobile.android.en.model.LanguageManager;

import java.util.List;

public class TutorialPageGroup {
	private Long id;
	private Long lessonId = 0L;
	private Integer sortOrder = 0;
	private Integer pageCount = 0;
	private Integer duration = 0;
	private String titleEng = "";
	private String titleQae = "";
	private String titleSpa = "";
	private String titleFra = "";
	private String titleDeu = "";
	private String titleIta = "";
	private String titlePor = "";
	private String titleSwe = "";

	public TutorialPageGroup() {
	}

	public TutorialPageGroup(Long id, Long lessonId, Integer sortOrder,
			Integer pageCount, Integer duration, String titleEng,
			String titleQae, String titleSpa, String titleFra,
			String titleDeu, String titleIta, String titlePor,
			String titleSwe) {
		this.id = id;
		this.lessonId = lessonId;
		this.sortOrder = sortOrder;
		this.pageCount = pageCount;
		this.duration = duration;
		this.titleEng = titleEng;
		this.titleQae = titleQae;
		this.titleSpa = titleSpa;
		this.titleFra = titleFra;
		this.titleDeu = titleDeu;
		this.titleIta = titleIta;
		this.titlePor = titlePor;
		this.titleSwe = titleSwe;
	}

	/**
	 * Marked transient, so Java serialization skips it; a deserialised group needs attachSession
	 * again before getPages can load.
	 */
	private transient DaoSession daoSession;
	private transient TutorialPageGroupDao tutorialPageGroupDao;

	/**
	 * Passing null detaches the group; pages already loaded stay available.
	 */
	public final void attachSession(DaoSession daoSession) {
		this.daoSession = daoSession;

		tutorialPageGroupDao = daoSession != null ? daoSession
				.getTutorialPageGroupDao() : null;
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Long getLessonId() {
		return lessonId;
	}

	public final Integer getSortOrder() {
		return sortOrder;
	}

	public final Integer getPageCount() {
		return pageCount;
	}

	public final Integer getDuration() {
		return duration;
	}

	public final String getTitleEng() {
		return titleEng;
	}

	public final String getTitleQae() {
		return titleQae;
	}

	public final String getTitleSpa() {
		return titleSpa;
	}

	public final String getTitleFra() {
		return titleFra;
	}

	public final String getTitleDeu() {
		return titleDeu;
	}

	public final String getTitleIta() {
		return titleIta;
	}

	public final String getTitlePor() {
		return titlePor;
	}

	public final String getTitleSwe() {
		return titleSwe;
	}

	/** To-many relationship, resolved on first access. */
	@SuppressWarnings("rawtypes")
	public final synchronized List getPages() {
		// Loaded once and kept afterwards, so pages added later are not seen; the method is
		// synchronized, so concurrent first calls on one group run a single query. A detached
		// group throws DaoException only before the first load, and a null query result triggers a
		// new query on the next call.
		if (pages == null) {
			if (daoSession == null) {
				throw new de.greenrobot.dao.DaoException("Entity is detached from DAO context");
			}

			pages = daoSession.getTutorialPageDao().queryGroupPages(id);
		}

		return pages;
	}

	@SuppressWarnings("rawtypes")
	private List pages;

	/**
	 * Picks the title field for the current reference language's ISO code; unknown codes and null
	 * titles give "".
	 */
	public final String getLocalizedTitle() {
		String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
		String langTitle = "";
		if (refLang.equals("ENG"))
			langTitle = this.titleEng;
		else if (refLang.equals("QAE"))
			langTitle = this.titleQae;
		else if (refLang.equals("SPA"))
			langTitle = this.titleSpa;
		else if (refLang.equals("FRA"))
			langTitle = this.titleFra;
		else if (refLang.equals("DEU"))
			langTitle = this.titleDeu;
		else if (refLang.equals("ITA"))
			langTitle = this.titleIta;
		else if (refLang.equals("POR"))
			langTitle = this.titlePor;
		else if (refLang.equals("SWE"))
			langTitle = this.titleSwe;

		return (langTitle == null) ? "" : langTitle;
	}
}
