/*
 * Maps rows of TUTORIAL_PAGE_GROUP to TutorialPageGroup objects. bindValues writes all thirteen
 * properties, Id through TitleSwe, and readEntity reads offsets 0 to 12 in the same order into the
 * constructor, so ordinals, bind parameters and offsets must change together. Every entity the
 * base class attaches is handed the DaoSession, and an insert writes the row id back so getKey can
 * find the row for updates and deletes.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TUTORIAL_PAGE_GROUP (entity TutorialPageGroup).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class TutorialPageGroupDao extends AbstractDao<TutorialPageGroup, Long> {

	public static final String TABLENAME = "TUTORIAL_PAGE_GROUP";

	/** Properties of entity TutorialPageGroup; their column names are those of the SQL. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * This property is named lessonId but its column is PAGE_ID; readEntity reads it as a Long
		 * at offset 1.
		 */
		public final static Property LessonId = new Property(1, Long.class, "lessonId", false, "PAGE_ID");
		public final static Property SortOrder = new Property(2, Integer.class, "sortOrder", false, "SORT_ORDER");
		public final static Property PageCount = new Property(3, Integer.class, "pageCount", false, "PAGE_COUNT");
		public final static Property Duration = new Property(4, Integer.class, "duration", false, "DURATION");
		public final static Property TitleEng = new Property(5, String.class, "titleEng", false, "TITLE_ENG");
		public final static Property TitleQae = new Property(6, String.class, "titleQae", false, "TITLE_QAE");
		public final static Property TitleSpa = new Property(7, String.class, "titleSpa", false, "TITLE_SPA");
		public final static Property TitleFra = new Property(8, String.class, "titleFra", false, "TITLE_FRA");
		public final static Property TitleDeu = new Property(9, String.class, "titleDeu", false, "TITLE_DEU");
		public final static Property TitleIta = new Property(10, String.class, "titleIta", false, "TITLE_ITA");
		public final static Property TitlePor = new Property(11, String.class, "titlePor", false, "TITLE_POR");
		public final static Property TitleSwe = new Property(12, String.class, "titleSwe", false, "TITLE_SWE");
	}

	public TutorialPageGroupDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, TutorialPageGroup entity) {
		// Resets every parameter to NULL first, so nothing bound for a previous row remains.
		stmt.clearBindings();
		// Unlike TutorialPageDao, every column is bound here, from Id at parameter 1 to TitleSwe
		// at parameter 13.
		DaoMaster.bind(stmt, 1, entity.getId(), entity.getLessonId(), entity.getSortOrder(), entity.getPageCount(),
				entity.getDuration(), entity.getTitleEng(), entity.getTitleQae(), entity.getTitleSpa(), entity.getTitleFra(),
				entity.getTitleDeu(), entity.getTitleIta(), entity.getTitlePor(), entity.getTitleSwe());
	}

	@Override
	protected void attachEntity(TutorialPageGroup entity) {
		// The base class attaches first, then the entity is given this DAO's DaoSession.
		super.attachEntity(entity);
		entity.attachSession((DaoSession) getSession());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public TutorialPageGroup readEntity(Cursor cursor, int offset) {
		// Offsets follow ordinals 0 to 12: two Longs, three Integers, then eight title strings.
		// With an offset of 4 in a joined query, PAGE_ID comes from cursor column 5.
		return new TutorialPageGroup(DaoMaster.getLong(cursor, offset), DaoMaster.getLong(cursor, offset + 1),
				DaoMaster.getInt(cursor, offset + 2), DaoMaster.getInt(cursor, offset + 3),
				DaoMaster.getInt(cursor, offset + 4), cursor.getString(offset + 5),
				cursor.getString(offset + 6), cursor.getString(offset + 7),
				cursor.getString(offset + 8), cursor.getString(offset + 9),
				cursor.getString(offset + 10), cursor.getString(offset + 11),
				cursor.getString(offset + 12));
	}

	@Override
	public void readEntity(Cursor cursor, TutorialPageGroup entity, int offset) {
		throw new UnsupportedOperationException("TutorialPageGroup is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(TutorialPageGroup entity, long rowId) {
		// The SQLite row id becomes the entity's id.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(TutorialPageGroup entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
