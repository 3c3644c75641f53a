/*
 * Maps rows of the COURSE table to Course entities for greenDAO and back. A row has twenty
 * columns: id, parent id, sort order and uuid, then eight titles and eight descriptions, each
 * group in the order of Course.REFERENCE_LANGUAGES. Reading and binding both rely on that layout,
 * through DaoMaster's helpers.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COURSE (entity Course).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class CourseDao extends AbstractDao<Course, Long> {

	public static final String TABLENAME = "COURSE";

	/** Properties of entity Course; their column names are those of the SQL. */
	public static class Properties {
		/**
		 * Each ordinal is the column's position in the row; readEntity and bindValues use the same
		 * positions, so a new column must keep them in step.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
		public final static Property SortOrder = new Property(2, Integer.class, "sortOrder", false, "SORT_ORDER");
		public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
		public final static Property TitleEng = new Property(4, String.class, "titleEng", false, "COURSE_TITLE_ENG");
		public final static Property TitleQae = new Property(5, String.class, "titleQae", false, "COURSE_TITLE_QAE");
		public final static Property TitleSpa = new Property(6, String.class, "titleSpa", false, "COURSE_TITLE_SPA");
		public final static Property TitleFra = new Property(7, String.class, "titleFra", false, "COURSE_TITLE_FRA");
		public final static Property TitleDeu = new Property(8, String.class, "titleDeu", false, "COURSE_TITLE_DEU");
		public final static Property TitleIta = new Property(9, String.class, "titleIta", false, "COURSE_TITLE_ITA");
		public final static Property TitlePor = new Property(10, String.class, "titlePor", false, "COURSE_TITLE_POR");
		public final static Property TitleSwe = new Property(11, String.class, "titleSwe", false, "COURSE_TITLE_SWE");
		public final static Property DescriptionEng = new Property(12, String.class, "descriptionEng", false, "COURSE_DESCRIPTION_ENG");
		public final static Property DescriptionQae = new Property(13, String.class, "descriptionQae", false, "COURSE_DESCRIPTION_QAE");
		public final static Property DescriptionSpa = new Property(14, String.class, "descriptionSpa", false, "COURSE_DESCRIPTION_SPA");
		public final static Property DescriptionFra = new Property(15, String.class, "descriptionFra", false, "COURSE_DESCRIPTION_FRA");
		public final static Property DescriptionDeu = new Property(16, String.class, "descriptionDeu", false, "COURSE_DESCRIPTION_DEU");
		public final static Property DescriptionIta = new Property(17, String.class, "descriptionIta", false, "COURSE_DESCRIPTION_ITA");
		public final static Property DescriptionPor = new Property(18, String.class, "descriptionPor", false, "COURSE_DESCRIPTION_POR");
		public final static Property DescriptionSwe = new Property(19, String.class, "descriptionSwe", false, "COURSE_DESCRIPTION_SWE");
	}

	public CourseDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Course entity) {
		stmt.clearBindings();
		// Parameters count from 1 while cursor columns count from 0, so these four fill columns 0
		// to 3; a null id binds NULL through DaoMaster.bind.
		DaoMaster.bind(stmt, 1, entity.getId(), entity.getParentId(), entity.getSortOrder(), entity.getUuid());
		// The cast passes the texts as the varargs array, one per parameter, so the eight titles
		// fill parameters 5 to 12 and the descriptions 13 to 20.
		DaoMaster.bind(stmt, 5, (Object[]) entity.getTitles());
		DaoMaster.bind(stmt, 13, (Object[]) entity.getDescriptions());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public Course readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor, 0 for a plain query; numeric
		// columns that are NULL come back as null.
		return new Course(DaoMaster.getLong(cursor, offset), DaoMaster.getLong(cursor, offset + 1),
				DaoMaster.getInt(cursor, offset + 2), cursor.getString(offset + 3),
				DaoMaster.getTexts(cursor, offset + 4), DaoMaster.getTexts(cursor, offset + 12));
	}

	@Override
	public void readEntity(Cursor cursor, Course entity, int offset) {
		// Course exposes no setters for its other fields, so an existing entity can't be filled
		// from a cursor.
		throw new UnsupportedOperationException("Course is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(Course entity, long rowId) {
		// An inserted course takes the SQLite row id as its id, so later updates and deletes find
		// it.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Course entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
