/*
 * Maps TrainerItemToGroup to TRAINER_ITEM_TO_GROUP, where each row pairs one trainer group id with
 * one trainer item id under its own _id. bindValues and readEntity use the column order _id,
 * GROUP_ID, ITEM_ID. Unlike the other DAOs here, this one overrides attachEntity so that it also
 * hands its session to each entity it attaches.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TRAINER_ITEM_TO_GROUP (entity TrainerItemToGroup).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class TrainerItemToGroupDao extends AbstractDao<TrainerItemToGroup, Long> {

	public static final String TABLENAME = "TRAINER_ITEM_TO_GROUP";

	/** Properties of entity TrainerItemToGroup; their column names are those of the SQL. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * The SQL column names GROUP_ID and ITEM_ID differ from the property names trainerGroupId
		 * and trainerItemId.
		 */
		public final static Property TrainerGroupId = new Property(1, Long.class, "trainerGroupId", false, "GROUP_ID");
		public final static Property TrainerItemId = new Property(2, Long.class, "trainerItemId", false, "ITEM_ID");
	}

	public TrainerItemToGroupDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, TrainerItemToGroup entity) {
		stmt.clearBindings();
		DaoMaster.bind(stmt, 1, entity.getId(), entity.getTrainerGroupId(), entity.getTrainerItemId());
	}

	@Override
	protected void attachEntity(TrainerItemToGroup entity) {
		// The base class's attach runs first. The entity then gets the session, which the base
		// returns as its own session type, so it is cast back to DaoSession.
		super.attachEntity(entity);
		entity.attachSession((DaoSession) getSession());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public TrainerItemToGroup readEntity(Cursor cursor, int offset) {
		// All three columns are read as longs: the key at offset, the group id at offset + 1 and
		// the item id at offset + 2.
		return new TrainerItemToGroup(DaoMaster.getLong(cursor, offset), DaoMaster.getLong(cursor, offset + 1),
				DaoMaster.getLong(cursor, offset + 2));
	}

	@Override
	public void readEntity(Cursor cursor, TrainerItemToGroup entity, int offset) {
		throw new UnsupportedOperationException("TrainerItemToGroup is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(TrainerItemToGroup entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(TrainerItemToGroup entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
