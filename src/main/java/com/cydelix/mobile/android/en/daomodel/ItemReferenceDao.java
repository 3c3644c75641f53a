/*
 * Maps ItemReference to LANGUAGE_MAP, whose _id is followed by one integer flag column per
 * reference language in the order ENG, QAE, SPA, FRA, DEU, ITA, POR, SWE. bindValues writes the id
 * and then the entity's flag array. readEntity rebuilds that array from the eight columns after
 * the key. The array index, the column ordinal minus one and the bind parameter minus two
 * therefore all name the same language.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LANGUAGE_MAP (entity ItemReference).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class ItemReferenceDao extends AbstractDao<ItemReference, Long> {

	public static final String TABLENAME = "LANGUAGE_MAP";

	/** Properties of entity ItemReference; their column names are those of the SQL. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Eng = new Property(1, Integer.class, "eng", false, "ENG");
		public final static Property Qae = new Property(2, Integer.class, "qae", false, "QAE");
		public final static Property Spa = new Property(3, Integer.class, "spa", false, "SPA");
		public final static Property Fra = new Property(4, Integer.class, "fra", false, "FRA");
		public final static Property Deu = new Property(5, Integer.class, "deu", false, "DEU");
		public final static Property Ita = new Property(6, Integer.class, "ita", false, "ITA");
		public final static Property Por = new Property(7, Integer.class, "por", false, "POR");
		public final static Property Swe = new Property(8, Integer.class, "swe", false, "SWE");
	}

	public ItemReferenceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ItemReference entity) {
		// Cleared first so no parameter keeps a value from an earlier entity.
		stmt.clearBindings();
		DaoMaster.bind(stmt, 1, entity.getId());
		for (int i = 0; i < entity.getLanguages().length; i++) {
			// Flag i goes to parameter i + 2 because the id holds parameter 1: ENG, index 0, binds
			// at 2, and SWE, index 7, binds at 9. The loop runs over the array's length, which has
			// to match the eight flag columns.
			stmt.bindLong(i + 2, entity.getLanguages()[i]);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public ItemReference readEntity(Cursor cursor, int offset) {
		// The array is built in column order, offset + 1 to offset + 8, so its order matches the
		// one the bind loop writes.
		return new ItemReference(DaoMaster.getLong(cursor, offset), new int[] { cursor.getInt(offset + 1),
				cursor.getInt(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5),
				cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.getInt(offset + 8) });
	}

	@Override
	public void readEntity(Cursor cursor, ItemReference entity, int offset) {
		throw new UnsupportedOperationException("ItemReference is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(ItemReference entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(ItemReference entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
