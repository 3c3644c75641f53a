/*
 * Maps Tutorial to the 24 columns of TUTORIAL for the greenDAO AbstractDao base. The first eight
 * columns are scalars: the key, the two course ids, sort order, name, thumbnail id and the free
 * and bundled flags. They are followed by eight title columns and eight subtitle columns, one per
 * reference language. The entity keeps titles and subtitles as arrays, so bindValues writes them
 * as two runs of parameters and readEntity reads them back as two runs through DaoMaster.getTexts.
 * The key methods carry _id between row and entity.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TUTORIAL (entity Tutorial).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class TutorialDao extends AbstractDao<Tutorial, Long> {

	public static final String TABLENAME = "TUTORIAL";

	/** Properties of entity Tutorial; their column names are those of the SQL. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CourseId = new Property(1, Long.class, "courseId", false, "COURSE_ID");
		public final static Property ParentCourseId = new Property(2, Long.class, "parentCourseId", false, "PARENT_COURSE_ID");
		public final static Property SortOrder = new Property(3, Integer.class, "sortOrder", false, "SORT_ORDER");
		public final static Property Name = new Property(4, String.class, "name", false, "NAME");
		public final static Property ThumbnailId = new Property(5, Integer.class, "thumbnailId", false, "THUMBNAIL_ID");
		/**
		 * FREE and BUNDLED hold booleans as integers; readEntity turns any non-zero value into
		 * true.
		 */
		public final static Property Free = new Property(6, Boolean.class, "free", false, "FREE");
		public final static Property Bundled = new Property(7, Boolean.class, "bundled", false, "BUNDLED");
		/**
		 * Titles take ordinals 8 to 15 and subtitles 16 to 23, each in the order ENG, QAE, SPA,
		 * FRA, DEU, ITA, POR, SWE, which is also the order of the entity's arrays.
		 */
		public final static Property TitleEng = new Property(8, String.class, "titleEng", false, "TUTORIAL_TITLE_ENG");
		public final static Property TitleQae = new Property(9, String.class, "titleQae", false, "TUTORIAL_TITLE_QAE");
		public final static Property TitleSpa = new Property(10, String.class, "titleSpa", false, "TUTORIAL_TITLE_SPA");
		public final static Property TitleFra = new Property(11, String.class, "titleFra", false, "TUTORIAL_TITLE_FRA");
		public final static Property TitleDeu = new Property(12, String.class, "titleDeu", false, "TUTORIAL_TITLE_DEU");
		public final static Property TitleIta = new Property(13, String.class, "titleIta", false, "TUTORIAL_TITLE_ITA");
		public final static Property TitlePor = new Property(14, String.class, "titlePor", false, "TUTORIAL_TITLE_POR");
		public final static Property TitleSwe = new Property(15, String.class, "titleSwe", false, "TUTORIAL_TITLE_SWE");
		public final static Property SubtitleEng = new Property(16, String.class, "subtitleEng", false, "TUTORIAL_SUBTITLE_ENG");
		public final static Property SubtitleQae = new Property(17, String.class, "subtitleQae", false, "TUTORIAL_SUBTITLE_QAE");
		public final static Property SubtitleSpa = new Property(18, String.class, "subtitleSpa", false, "TUTORIAL_SUBTITLE_SPA");
		public final static Property SubtitleFra = new Property(19, String.class, "subtitleFra", false, "TUTORIAL_SUBTITLE_FRA");
		public final static Property SubtitleDeu = new Property(20, String.class, "subtitleDeu", false, "TUTORIAL_SUBTITLE_DEU");
		public final static Property SubtitleIta = new Property(21, String.class, "subtitleIta", false, "TUTORIAL_SUBTITLE_ITA");
		public final static Property SubtitlePor = new Property(22, String.class, "subtitlePor", false, "TUTORIAL_SUBTITLE_POR");
		public final static Property SubtitleSwe = new Property(23, String.class, "subtitleSwe", false, "TUTORIAL_SUBTITLE_SWE");
	}

	public TutorialDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Tutorial entity) {
		// Cleared first so that a parameter left out by a short array does not keep a value from
		// an earlier entity.
		stmt.clearBindings();
		// The eight scalar values take parameters 1 to 8 in ordinal order.
		DaoMaster.bind(stmt, 1, entity.getId(), entity.getCourseId(), entity.getCourseParentId(), entity.getSortOrder(),
				entity.getName(), entity.getThumbnailId(), entity.isFree(), entity.isBundled());
		// Titles start at parameter 9, ordinal 8 + 1. The cast passes the array itself as the list
		// of values, so each title binds to its own parameter, 9 to 16.
		DaoMaster.bind(stmt, 9, (Object[]) entity.getTitles());
		// Subtitles start at parameter 17 whatever the length of the titles array, because the
		// start index is fixed.
		DaoMaster.bind(stmt, 17, (Object[]) entity.getSubtitles());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public Tutorial readEntity(Cursor cursor, int offset) {
		// Scalars are read at offset + ordinal, and getInt(...) != 0 turns the stored flags into
		// booleans. The two text runs start at offset + 8 and offset + 16, matching the title and
		// subtitle ordinals.
		return new Tutorial(DaoMaster.getLong(cursor, offset), DaoMaster.getLong(cursor, offset + 1),
				DaoMaster.getLong(cursor, offset + 2), DaoMaster.getInt(cursor, offset + 3), cursor.getString(offset + 4),
				DaoMaster.getInt(cursor, offset + 5), cursor.getInt(offset + 6) != 0, cursor.getInt(offset + 7) != 0,
				DaoMaster.getTexts(cursor, offset + 8), DaoMaster.getTexts(cursor, offset + 16));
	}

	@Override
	public void readEntity(Cursor cursor, Tutorial entity, int offset) {
		throw new UnsupportedOperationException("Tutorial is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(Tutorial entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Tutorial entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
