package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the content database's DAOs. The tables come with the database asset, so nothing is
 * created here.
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 1;

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(CourseDao.class);
		registerDaoClass(TutorialDao.class);
		registerDaoClass(TutorialPageDao.class);
		registerDaoClass(TutorialPageGroupDao.class);
		registerDaoClass(TrainerItemDao.class);
		registerDaoClass(TrainerItemToGroupDao.class);
		registerDaoClass(ItemReferenceDao.class);
		registerDaoClass(ImageLicenseDao.class);
	}

	/**
	 * A session with an identity scope, so a row loaded twice is the same object (the content
	 * queries compare entities by identity).
	 */
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/** Binds values to consecutive parameters from index on; null binds NULL, booleans 0/1. */
	static void bind(SQLiteStatement stmt, int index, Object... values) {
		for (Object value : values) {
			if (value == null) {
				stmt.bindNull(index);
			} else if (value instanceof Number) {
				stmt.bindLong(index, ((Number) value).longValue());
			} else if (value instanceof Boolean) {
				stmt.bindLong(index, ((Boolean) value) ? 1 : 0);
			} else {
				stmt.bindString(index, value.toString());
			}
			index++;
		}
	}

	static Long getLong(Cursor cursor, int index) {
		return cursor.isNull(index) ? null : cursor.getLong(index);
	}

	static Integer getInt(Cursor cursor, int index) {
		return cursor.isNull(index) ? null : cursor.getInt(index);
	}

	/** Reads the texts of the eight reference-language columns that start at index. */
	static String[] getTexts(Cursor cursor, int index) {
		String[] texts = new String[Course.REFERENCE_LANGUAGES.length];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = cursor.getString(index + i);
		}
		return texts;
	}
}
