/*
 * Maps TrainerItem to the 34 columns of TRAINER_ITEM for the greenDAO AbstractDao base. The
 * Properties ordinals fix one column order that bindValues, readEntity and the table share: the
 * key, five integer columns, speaker role and learning text, eight reference texts, the learning
 * phrase, eight reference phrases, eight info texts and the grammar type. bindValues writes an
 * entity in that order from parameter 1, and readEntity reads it back from the cursor offset
 * through the entity's constructor. The key methods carry _id between row and entity.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TRAINER_ITEM (entity TrainerItem).
 * The schema ships with the content database built from src/main/sql. Entities are read through
 * their constructor, so refresh() is not supported.
 */
public class TrainerItemDao extends AbstractDao<TrainerItem, Long> {

	public static final String TABLENAME = "TRAINER_ITEM";

	/** Properties of entity TrainerItem; their column names are those of the SQL. */
	public static class Properties {
		/**
		 * The key column is _id, which readKey reads at the cursor offset itself.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Ordinals 1 to 5 are the integer columns, which readEntity reads through DaoMaster.getInt
		 * rather than from the cursor directly.
		 */
		public final static Property ImageId = new Property(1, Integer.class, "imageId", false, "IMAGE_ID");
		public final static Property SoundId = new Property(2, Integer.class, "soundId", false, "SOUND_ID");
		public final static Property PhraseSoundId = new Property(3, Integer.class, "phraseSoundId", false, "PHRASE_SOUND_ID");
		public final static Property AddToRefresh = new Property(4, Integer.class, "addToRefresh", false, "ADD_TO_REFRESH");
		public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
		public final static Property SpeakerRole = new Property(6, String.class, "speakerRole", false, "SPEAKER_ROLE");
		public final static Property LearningText = new Property(7, String.class, "learningText", false, "LEARNING_TEXT");
		/**
		 * Each per-language group keeps the order ENG, QAE, SPA, FRA, DEU, ITA, POR, SWE;
		 * reference texts take ordinals 8 to 15.
		 */
		public final static Property ReferenceTextEng = new Property(8, String.class, "referenceTextEng", false, "REFERENCE_TEXT_ENG");
		public final static Property ReferenceTextQae = new Property(9, String.class, "referenceTextQae", false, "REFERENCE_TEXT_QAE");
		public final static Property ReferenceTextSpa = new Property(10, String.class, "referenceTextSpa", false, "REFERENCE_TEXT_SPA");
		public final static Property ReferenceTextFra = new Property(11, String.class, "referenceTextFra", false, "REFERENCE_TEXT_FRA");
		public final static Property ReferenceTextDeu = new Property(12, String.class, "referenceTextDeu", false, "REFERENCE_TEXT_DEU");
		public final static Property ReferenceTextIta = new Property(13, String.class, "referenceTextIta", false, "REFERENCE_TEXT_ITA");
		public final static Property ReferenceTextPor = new Property(14, String.class, "referenceTextPor", false, "REFERENCE_TEXT_POR");
		public final static Property ReferenceTextSwe = new Property(15, String.class, "referenceTextSwe", false, "REFERENCE_TEXT_SWE");
		public final static Property LearningPhrase = new Property(16, String.class, "learningPhrase", false, "LEARNING_PHRASE");
		/**
		 * Reference phrases take ordinals 17 to 24, one per language, after LEARNING_PHRASE at 16.
		 */
		public final static Property ReferencePhraseEng = new Property(17, String.class, "referencePhraseEng", false, "REFERENCE_PHRASE_ENG");
		public final static Property ReferencePhraseQae = new Property(18, String.class, "referencePhraseQae", false, "REFERENCE_PHRASE_QAE");
		public final static Property ReferencePhraseSpa = new Property(19, String.class, "referencePhraseSpa", false, "REFERENCE_PHRASE_SPA");
		public final static Property ReferencePhraseFra = new Property(20, String.class, "referencePhraseFra", false, "REFERENCE_PHRASE_FRA");
		public final static Property ReferencePhraseDeu = new Property(21, String.class, "referencePhraseDeu", false, "REFERENCE_PHRASE_DEU");
		public final static Property ReferencePhraseIta = new Property(22, String.class, "referencePhraseIta", false, "REFERENCE_PHRASE_ITA");
		public final static Property ReferencePhrasePor = new Property(23, String.class, "referencePhrasePor", false, "REFERENCE_PHRASE_POR");
		public final static Property ReferencePhraseSwe = new Property(24, String.class, "referencePhraseSwe", false, "REFERENCE_PHRASE_SWE");
		/**
		 * Info texts take ordinals 25 to 32.
		 */
		public final static Property InfoTextEng = new Property(25, String.class, "infoTextEng", false, "INFO_TEXT_ENG");
		public final static Property InfoTextQae = new Property(26, String.class, "infoTextQae", false, "INFO_TEXT_QAE");
		public final static Property InfoTextSpa = new Property(27, String.class, "infoTextSpa", false, "INFO_TEXT_SPA");
		public final static Property InfoTextFra = new Property(28, String.class, "infoTextFra", false, "INFO_TEXT_FRA");
		public final static Property InfoTextDeu = new Property(29, String.class, "infoTextDeu", false, "INFO_TEXT_DEU");
		public final static Property InfoTextIta = new Property(30, String.class, "infoTextIta", false, "INFO_TEXT_ITA");
		public final static Property InfoTextPor = new Property(31, String.class, "infoTextPor", false, "INFO_TEXT_POR");
		public final static Property InfoTextSwe = new Property(32, String.class, "infoTextSwe", false, "INFO_TEXT_SWE");
		/**
		 * This is the last column, ordinal 33; a column added after it needs ordinal 34, a bind
		 * value at the end of bindValues and a cursor read at offset + 34.
		 */
		public final static Property GrammarType = new Property(33, String.class, "grammarType", false, "GRAMMAR_TYPE");
	}

	public TrainerItemDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, TrainerItem entity) {
		// Cleared first so no parameter keeps a value from an earlier entity.
		stmt.clearBindings();
		// The 34 getters are listed in ordinal order, so each value lands on parameter ordinal +
		// 1; GRAMMAR_TYPE, ordinal 33, binds at 34. Reordering either this list or the Properties
		// shifts every later value into the wrong column.
		DaoMaster.bind(stmt, 1, entity.getId(), entity.getImageId(), entity.getSoundId(), entity.getPhraseSoundId(),
				entity.getAddToRefresh(), entity.getType(), entity.getSpeakerRole(), entity.getLearningText(),
				entity.getReferenceTextEng(), entity.getReferenceTextQae(), entity.getReferenceTextSpa(), entity.getReferenceTextFra(),
				entity.getReferenceTextDeu(), entity.getReferenceTextIta(), entity.getReferenceTextPor(), entity.getReferenceTextSwe(),
				entity.getLearningPhrase(), entity.getReferencePhraseEng(), entity.getReferencePhraseQae(), entity.getReferencePhraseSpa(),
				entity.getReferencePhraseFra(), entity.getReferencePhraseDeu(), entity.getReferencePhraseIta(), entity.getReferencePhrasePor(),
				entity.getReferencePhraseSwe(), entity.getInfoTextEng(), entity.getInfoTextQae(), entity.getInfoTextSpa(),
				entity.getInfoTextFra(), entity.getInfoTextDeu(), entity.getInfoTextIta(), entity.getInfoTextPor(),
				entity.getInfoTextSwe(), entity.getGrammarType());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the key from the first column of the row, at offset.
		return DaoMaster.getLong(cursor, offset);
	}

	@Override
	public TrainerItem readEntity(Cursor cursor, int offset) {
		// Each argument is read at offset + ordinal, so with offset 0, REFERENCE_TEXT_ENG is
		// column 8 and GRAMMAR_TYPE is column 33. The argument order has to match the parameter
		// order of the TrainerItem constructor.
		return new TrainerItem(DaoMaster.getLong(cursor, offset), DaoMaster.getInt(cursor, offset + 1),
				DaoMaster.getInt(cursor, offset + 2), DaoMaster.getInt(cursor, offset + 3),
				DaoMaster.getInt(cursor, offset + 4), DaoMaster.getInt(cursor, offset + 5),
				cursor.getString(offset + 6), cursor.getString(offset + 7),
				cursor.getString(offset + 8), cursor.getString(offset + 9),
				cursor.getString(offset + 10), cursor.getString(offset + 11),
				cursor.getString(offset + 12), cursor.getString(offset + 13),
				cursor.getString(offset + 14), cursor.getString(offset + 15),
				cursor.getString(offset + 16), cursor.getString(offset + 17),
				cursor.getString(offset + 18), cursor.getString(offset + 19),
				cursor.getString(offset + 20), cursor.getString(offset + 21),
				cursor.getString(offset + 22), cursor.getString(offset + 23),
				cursor.getString(offset + 24), cursor.getString(offset + 25),
				cursor.getString(offset + 26), cursor.getString(offset + 27),
				cursor.getString(offset + 28), cursor.getString(offset + 29),
				cursor.getString(offset + 30), cursor.getString(offset + 31),
				cursor.getString(offset + 32), cursor.getString(offset + 33));
	}

	@Override
	public void readEntity(Cursor cursor, TrainerItem entity, int offset) {
		// Throws for any caller, so an existing TrainerItem is never filled from a row.
		throw new UnsupportedOperationException("TrainerItem is read through its constructor");
	}

	@Override
	protected Long updateKeyAfterInsert(TrainerItem entity, long rowId) {
		// Gives the entity the row id that the insert returned and hands it back as the key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(TrainerItem entity) {
		// A null entity gives a null key instead of throwing.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
