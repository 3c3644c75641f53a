/*
 * Maps rows of TUTORIAL_PAGE to Lesson objects for a greenDAO session. Writes go through
 * bindValues, reads build a fresh Lesson from cursor columns in readEntity, and an insert writes
 * the new row id back into the entity. Property ordinals, cursor offsets and bind parameters
 * (ordinal plus one) name the same column, so all three must change together. queryGroupPages
 * reaches across the session to the TrainerItemToGroup table to list a group's links.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table TUTORIAL_PAGE (entity Lesson).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class TutorialPageDao extends AbstractDao<Lesson, Long> {

	public static final String TABLENAME = "TUTORIAL_PAGE";

	/** Properties of entity Lesson; their column names are those of the SQL. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * readEntity never reads offsets 1 and 2, so TUTORIAL_ID and SORT_ORDER can only be used
		 * in query conditions.
		 */
		public final static Property TutorialId = new Property(1, Long.class, "tutorialId", false, "TUTORIAL_ID");
		public final static Property SortOrder = new Property(2, Integer.class, "sortOrder", false, "SORT_ORDER");
		public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
		public final static Property Count = new Property(4, Integer.class, "count", false, "COUNT");
		public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
		public final static Property Progress = new Property(6, Integer.class, "progress", false, "PROGRESS");
		public final static Property NameEng = new Property(7, String.class, "nameEng", false, "NAME_ENG");
		public final static Property NameQae = new Property(8, String.class, "nameQae", false, "NAME_QAE");
		public final static Property NameSpa = new Property(9, String.class, "nameSpa", false, "NAME_SPA");
		public final static Property NameFra = new Property(10, String.class, "nameFra", false, "NAME_FRA");
		public final static Property NameDeu = new Property(11, String.class, "nameDeu", false, "NAME_DEU");
		public final static Property NameIta = new Property(12, String.class, "nameIta", false, "NAME_ITA");
		public final static Property NamePor = new Property(13, String.class, "namePor", false, "NAME_POR");
		public final static Property NameSwe = new Property(14, String.class, "nameSwe", false, "NAME_SWE");
		public final static Property DisplayMode = new Property(15, String.class, "displayMode", false, "DISPLAY_MODE");
		public final static Property ExerciseType = new Property(16, String.class, "exerciseType", false, "EXERCISE_TYPE");
		public final static Property KindName = new Property(17, String.class, "kindName", false, "KIND_NAME");
		public final static Property ModeName = new Property(18, String.class, "modeName", false, "MODE_NAME");
	}

	public TutorialPageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Lesson entity) {
		// Clearing resets every parameter to NULL, so parameters 2 and 3 are written as NULL
		// rather than keeping values from an earlier row.
		stmt.clearBindings();
		// TUTORIAL_ID and SORT_ORDER place the page; Lesson does not hold them, so they stay unbound.
		DaoMaster.bind(stmt, 1, entity.getId());
		// Position has ordinal 3, which is SQLite parameter 4 because parameters count from 1; the
		// remaining fifteen values follow in property order up to ModeName.
		DaoMaster.bind(stmt, 4, entity.getPosition(), entity.getCount(), entity.getTimestamp(), entity.getProgress(),
				entity.getNameEng(), entity.getNameQae(), entity.getNameSpa(), entity.getNameFra(), entity.getNameDeu(),
				entity.getNameIta(), entity.getNamePor(), entity.getNameSwe(), entity.getDisplayMode(),
				entity.getExerciseType(), entity.getKindName(), entity.getModeName());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is ordinal 0, the _id column, read at the given offset.
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public Lesson readEntity(Cursor cursor, int offset) {
		// Offsets 0 and 3 to 18 follow the Property ordinals. For a joined query with offset 5,
		// Position is read from cursor column 8 and ModeName from column 23.
		return new Lesson(DaoMaster.getLong(cursor, offset), DaoMaster.getInt(cursor, offset + 3),
				DaoMaster.getInt(cursor, offset + 4), DaoMaster.getLong(cursor, offset + 5),
				DaoMaster.getInt(cursor, offset + 6), cursor.getString(offset + 7),
				cursor.getString(offset + 8), cursor.getString(offset + 9),
				cursor.getString(offset + 10), cursor.getString(offset + 11),
				cursor.getString(offset + 12), cursor.getString(offset + 13),
				cursor.getString(offset + 14), cursor.getString(offset + 15),
				cursor.getString(offset + 16), cursor.getString(offset + 17),
				cursor.getString(offset + 18));
	}

	@Override
	public void readEntity(Cursor cursor, Lesson entity, int offset) {
		throw new UnsupportedOperationException("Lesson is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(Lesson entity, long rowId) {
		// Keeping the row id in the entity lets getKey find the same row for later updates and
		// deletes.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Lesson entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * The trainer item links of a page group (TutorialPageGroup.getPages()), in the order they
	 * were stored.
	 */
	@SuppressWarnings("rawtypes")
	public List queryGroupPages(Long groupId) {
		// Filters on TrainerGroupId equal to groupId and sorts by ascending Id. The list is raw,
		// so callers cast each element, as SortListPhoneTrainer does with TrainerItemToGroup.
		return ((DaoSession) getSession()).getTrainerItemToGroupDao().queryBuilder()
				.where(TrainerItemToGroupDao.Properties.TrainerGroupId.eq(groupId))
				.orderAsc(TrainerItemToGroupDao.Properties.Id)
				.list();
	}
}
