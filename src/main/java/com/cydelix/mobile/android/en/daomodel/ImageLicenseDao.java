/*
 * Maps ImageLicense to the five columns of IMAGE_LICENSE for the greenDAO AbstractDao base.
 * bindValues writes an entity to a statement in column order, and readEntity builds a new entity
 * from a cursor row. readKey, getKey and updateKeyAfterInsert carry the _id key between row and
 * entity. Bind parameters count from 1 and cursor columns from the given offset, and both follow
 * the Properties ordinals.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table IMAGE_LICENSE (entity ImageLicense).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class ImageLicenseDao extends AbstractDao<ImageLicense, Long> {

	public static final String TABLENAME = "IMAGE_LICENSE";

	/** Properties of entity ImageLicense; their column names are those of the SQL. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
		public final static Property Licensor = new Property(2, String.class, "licensor", false, "LICENSOR");
		public final static Property Licence = new Property(3, String.class, "licence", false, "LICENCE");
		public final static Property LicensorUrl = new Property(4, String.class, "licensorUrl", false, "LICENSOR_URL");
	}

	public ImageLicenseDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ImageLicense entity) {
		// Cleared first so no parameter keeps a value bound for an earlier entity.
		stmt.clearBindings();
		// The five values go in ordinal order from parameter 1, so LICENSOR_URL, ordinal 4, lands
		// on parameter 5.
		DaoMaster.bind(stmt, 1, entity.getId(), entity.getTitle(), entity.getAuthor(), entity.getLicenseText(),
				entity.getLink());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public ImageLicense readEntity(Cursor cursor, int offset) {
		// Columns are read at offset plus ordinal; with offset 0, TITLE is column 1 and
		// LICENSOR_URL column 4.
		return new ImageLicense(DaoMaster.getLong(cursor, offset), cursor.getString(offset + 1),
				cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getString(offset + 4));
	}

	@Override
	public void readEntity(Cursor cursor, ImageLicense entity, int offset) {
		throw new UnsupportedOperationException("ImageLicense is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(ImageLicense entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(ImageLicense entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
