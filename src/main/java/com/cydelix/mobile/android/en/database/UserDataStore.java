/*
 * Keeps the learner's progress in a separate user file, userdata.sqlite, opened through
 * DatabaseUpgrader from a bundled asset. Three tables work together. scored_trainer_items holds
 * each item's knowledge state and review_date. trainer_items_history logs answers until they are
 * pushed and cleared. deleted_trainer_items holds tombstones that the reads join against to hide
 * items. setContext must be called before the first getInstance, because the constructor opens the
 * database with the stored context. Many methods scope their SQL to the current reference and
 * learning language pair, read from LanguageManager at call time, and times are stored as UTC
 * text.
 */
package com.cydelix.mobile.android.en.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.reporting.analytics.ErrorReporter;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.ScoreItem;
import com.cydelix.mobile.android.en.util.DateUtils;
import com.cydelix.mobile.android.en.version.AppInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stores the user's trainer item scores in the local user database.
 */
public final class UserDataStore
{

    /**
     * Shared helper; getDatabase reopens it when it is null.
     */
    private static PreloadedDatabaseHelper mHelper;
    /**
     * openDatabase reads this, so setContext has to come first.
     */
    private static Context mApplicationContext;
    private static UserDataStore ourInstance;

    /**
     * The first call creates the instance, which opens the database; later calls return that same
     * object.
     */
    public static UserDataStore getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new UserDataStore();
        }
        return ourInstance;
    }

    protected UserDataStore()
    {
        openDatabase();
    }

    public static void setContext(Context mApplicationContext)
    {
        UserDataStore.mApplicationContext = mApplicationContext;
    }

    private void openDatabase()
    {
        // One user file serves every language pair, and rows are told apart by their language
        // columns.
        String databasePath = AppUtils.getDatabasesDir(mApplicationContext) + "userdata.sqlite";
        mHelper = DatabaseUpgrader.getInstance().openAndUpgrade(
                mApplicationContext,
                databasePath,
                "databases/user/userdata.sqlite",
                AppInfo.getInstance().getUserDatabaseVersion(mApplicationContext),
                new UserDataInstallListener(this));
        // A failed copy is only reported: mHelper is kept and the caller sees no error.
        try
        {
            mHelper.ensureDatabaseFile();
        }
        catch (IOException e)
        {
            ErrorReporter.report(e);
        }
    }

    private SQLiteDatabase getDatabase(boolean writable)
    {
        if (mHelper == null)
        {
            openDatabase();
        }
        // The flag chooses between the helper's writable and readable connection.
        SQLiteDatabase result = writable ? mHelper.getWritableDatabase() : mHelper.getReadableDatabase();
        return result;
    }

    public List<Integer> getAllScoredItemIds()
    {
        return getScoredItemIdsForLanguages(null, null);
    }

    /**
     * Returns ids of scored items without a tombstone, earliest review_date first. The language
     * filter applies only when both codes are given: ("de", null) behaves like getAllScoredItemIds
     * and returns items of every pair.
     */
    public List<Integer> getScoredItemIdsForLanguages(final String referenceLanguage, final String learningLanguage)
    {
        String[] columns = {"si.trainer_item_id"};
        // The LEFT JOIN leaves di columns NULL when no tombstone exists, so this keeps undeleted
        // items; a tombstone hides its id whatever pair it was written for.
        String condition = "di.trainer_item_id IS NULL";
        String[] selectionArgs = null;
        if (referenceLanguage != null && learningLanguage != null)
        {
            condition += " AND si.reference_language = ? AND si.learning_language = ?";
            selectionArgs = new String[]{referenceLanguage, learningLanguage};
        }
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor = db.query(
                "scored_trainer_items as si LEFT JOIN deleted_trainer_items as di ON si.trainer_item_id = di.trainer_item_id",
                columns, condition, selectionArgs, null, null, "review_date ASC", null);

        List<Integer> itemIds = new ArrayList<>();
        while (cursor.moveToNext())
        {
            itemIds.add(cursor.getInt(0));
        }
        cursor.close();
        return itemIds;
    }

    /**
     * Same query as getScoredItemIdsForLanguages, with the current pair written into the SQL text.
     */
    public List<Integer> getScoredItemIdsForLanguage()
    {
        String[] columns = {"si.trainer_item_id"};
        String condition = "di.trainer_item_id IS NULL"
                + " AND si.reference_language = '" + LanguageManager.getReferenceLanguage().getIsoCode() + "'"
                + " AND si.learning_language = '" + LanguageManager.getLearningLanguage().getIsoCode() + "'";
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor = db.query(
                "scored_trainer_items as si LEFT JOIN deleted_trainer_items as di ON si.trainer_item_id = di.trainer_item_id",
                columns, condition, null, null, null, "review_date ASC", null);

        List<Integer> itemIds = new ArrayList<>();
        while (cursor.moveToNext())
        {
            itemIds.add(cursor.getInt(0));
        }
        cursor.close();
        return itemIds;
    }

    /**
     * Get trainer item ids that should be repeated.
     */
    public List<Integer> getDueScoredItemIds()
    {
        String[] columns = {"si.trainer_item_id"};
        // The zero-padded "yyyy-MM-dd HH:mm:ss" format sorts as text in time order, so the <=
        // comparison with review_date works as a time comparison. Both are UTC.
        String currentDate = DateUtils.format(new Date());
        // Keeps undeleted items of the current pair whose review time has come; review_date ASC
        // puts the longest-overdue first.
        String condition = "di.trainer_item_id IS NULL AND review_date <= '" + currentDate + "'"
                + " AND si.reference_language = '" + LanguageManager.getReferenceLanguage().getIsoCode() + "'"
                + " AND si.learning_language = '" + LanguageManager.getLearningLanguage().getIsoCode() + "'";
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor = db.query(
                "scored_trainer_items as si LEFT JOIN deleted_trainer_items as di ON si.trainer_item_id = di.trainer_item_id",
                columns, condition, null, null, null, "review_date ASC", null);

        List<Integer> itemIds = new ArrayList<>();
        while (cursor.moveToNext())
        {
            itemIds.add(cursor.getInt(0));
        }
        cursor.close();
        return itemIds;
    }

    /**
     * Loads the trainer items that are due for review, at most limit of them unless limit is -1.
     */
    public List<TrainerItem> getDueTrainerItems(int limit)
    {
        // loadTrainerItemsByIds drops ids that are missing from the content database or lack the
        // reference language, so fewer items than due ids can come back.
        List<Integer> itemIds = getDueScoredItemIds();
        List<TrainerItem> items = ContentDatabase.loadTrainerItemsByIds(itemIds);
        // Example: limit 10 with 4 loaded items takes subList(0, 4); -1 returns every item.
        if (limit != -1)
        {
            items = items.subList(0, Math.min(limit, items.size()));
        }
        return items;
    }

    public int countScoredItems()
    {
        String[] columns = {"count(*)"};
        String condition = "di.trainer_item_id IS NULL"
                + " AND si.reference_language = '" + LanguageManager.getReferenceLanguage().getIsoCode() + "'"
                + " AND si.learning_language = '" + LanguageManager.getLearningLanguage().getIsoCode() + "'";
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor = db.query(
                "scored_trainer_items as si LEFT JOIN deleted_trainer_items as di ON si.trainer_item_id = di.trainer_item_id",
                columns, condition, null, null, null, null, null);
        // count(*) always yields exactly one row, so the cursor needs no check.
        cursor.moveToNext();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Mark a trainer item as deleted.
     */
    public void markItemDeleted(int trainerItemId)
    {
        // created_on is UTC, as saveHistoryItems writes it and getDeletedItemIdsSince compares it.
        String currentDate = DateUtils.format(new Date());
        SQLiteDatabase db = getDatabase(false);
        // The tombstone carries the current pair and time. getDeletedItemIdsSince returns it once
        // created_on is later than the sync date, and clearDeletedItemsForLanguage removes it.
        db.execSQL("INSERT OR REPLACE into deleted_trainer_items"
                + " (trainer_item_id, created_on, reference_language, learning_language)"
                + " VALUES (" + trainerItemId + ", '" + currentDate + "', '"
                + LanguageManager.getReferenceLanguage().getIsoCode() + "', '"
                + LanguageManager.getLearningLanguage().getIsoCode() + "')");
    }

    /**
     * created_on > ? is a text comparison, so syncDate must use the same "yyyy-MM-dd HH:mm:ss"
     * form. Tombstones of all pairs are returned. A null syncDate becomes the text "null", which
     * no digit-led date exceeds, so nothing matches.
     */
    public List<Integer> getDeletedItemIdsSince(String syncDate)
    {
        String[] columns = {"trainer_item_id"};
        String condition = "created_on > ?";
        String[] selectionArgs = {String.valueOf(syncDate)};
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor = db.query("deleted_trainer_items", columns, condition, selectionArgs, null, null, null, null);
        List<Integer> itemIds = new ArrayList<>();
        while (cursor.moveToNext())
        {
            itemIds.add(cursor.getInt(0));
        }
        cursor.close();
        return itemIds;
    }

    public void clearDeletedItemsForLanguage()
    {
        SQLiteDatabase db = getDatabase(false);
        String deleteStatementFormat =
                "DELETE FROM scored_trainer_items " +
                    "WHERE trainer_item_id in " +
                    "(SELECT trainer_item_id from deleted_trainer_items where reference_language = '%s' and learning_language = '%s');";
        String sql = String.format(
            deleteStatementFormat, LanguageManager.getReferenceLanguage().getIsoCode(), LanguageManager.getLearningLanguage().getIsoCode());
        // Order matters. Scored rows are deleted first, using the current pair's tombstones as the
        // id list, and only then are those tombstones removed; the reverse order would leave the
        // subquery empty. Scored rows go by id, whatever pair they carry.
        db.execSQL(sql);
        sql = "DELETE FROM deleted_trainer_items WHERE " +
            " reference_language = '" + LanguageManager.getReferenceLanguage().getIsoCode() +
            "' AND learning_language = '" + LanguageManager.getLearningLanguage().getIsoCode() + "';";
        db.execSQL(sql);
    }

    /**
     * Returns history rows of the current pair written after syncDate, oldest first, as ScoreItems
     * to push; it uses the same text comparison on created_on as getDeletedItemIdsSince.
     */
    public List<ScoreItem> getHistoryItemsSince(String syncDate)
    {
        String[] columns = {"trainer_item_id", "mistakes", "difficulty", "package_id", "created_on"};
        String condition = "created_on > ?" +
                " AND reference_language = '" + LanguageManager.getReferenceLanguage().getIsoCode() +
                "' AND learning_language = '" + LanguageManager.getLearningLanguage().getIsoCode() + "'";
        String[] selectionArgs = {String.valueOf(syncDate)};
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor = db.query("trainer_items_history", columns, condition, selectionArgs, null, null, "created_on ASC");
        Log.d("UserDataStore", "scoredItemsToPush query: created_on > '" + syncDate + "'");
        List<ScoreItem> items = new ArrayList<>();
        while (cursor.moveToNext())
        {
            ScoreItem item = new ScoreItem();
            item.setItemId(cursor.getInt(0));
            item.setMistakes(cursor.getInt(1));
            item.setDifficulty(cursor.getInt(2));
            item.setPackageId(cursor.getInt(3));
            item.setCreatedOn(cursor.getString(4));
            items.add(item);
            Log.d("UserDataStore", "score item to push:" + item.toString());
        }
        cursor.close();
        return items;
    }

    public void clearHistory()
    {
        // Clears the history of the current language pair, the one that getHistoryItemsSince gave.
        SQLiteDatabase db = getDatabase(false);
        db.delete("trainer_items_history", "reference_language = ? AND learning_language = ?", new String[]{
                LanguageManager.getReferenceLanguage().getIsoCode(), LanguageManager.getLearningLanguage().getIsoCode()});
    }

    public void saveScoredItem(ScoreItem item)
    {
        SQLiteDatabase db = getDatabase(false);
        ContentValues contentValues = new ContentValues(6);
        contentValues.put("trainer_item_id", item.getItemId());
        contentValues.put("updated_on", item.getUpdatedOn());
        contentValues.put("review_date", item.getReviewDate());
        contentValues.put("repeated", item.getRepeated());
        contentValues.put("mistakes", item.getMistakes());
        contentValues.put("knowledge_state", item.getKnowledgeState());
        contentValues.put("reference_language", LanguageManager.getReferenceLanguage().getIsoCode());
        contentValues.put("learning_language", LanguageManager.getLearningLanguage().getIsoCode());
        // replace runs INSERT OR REPLACE: a row that collides on a unique constraint of
        // scored_trainer_items is overwritten, otherwise a new row is added.
        db.replace("scored_trainer_items", null, contentValues);
    }

    public void saveHistoryItems(List<ScoreItem> items)
    {
        SQLiteDatabase db = getDatabase(false);
        for (ScoreItem item : items)
        {
            ContentValues contentValues = new ContentValues(5);
            contentValues.put("trainer_item_id", item.getItemId());
            contentValues.put("package_id", item.getPackageId());
            contentValues.put("mistakes", item.getMistakes());
            contentValues.put("difficulty", item.getDifficulty());
            // created_on is the UTC time of writing, not a value taken from the item, in the form
            // that getHistoryItemsSince compares against; items saved in one call can share the
            // same second.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            contentValues.put("created_on", formatter.format(new Date()));
            contentValues.put("reference_language", LanguageManager.getReferenceLanguage().getIsoCode());
            contentValues.put("learning_language", LanguageManager.getLearningLanguage().getIsoCode());
            Log.d("UserDataStore", "insert score item:" + item.toString());
            db.replace("trainer_items_history", null, contentValues);
        }
    }

    /**
     * Load state from a items state from the scored_trainer_items table.
     */
    public void loadScoredItemState(ScoreItem item)
    {
        SQLiteDatabase db = getDatabase(false);
        String[] columns = {"knowledge_state", "updated_on", "review_date", "mistakes"};
        // Looks the item up by id alone, across all language pairs.
        String condition = "trainer_item_id = " + item.getItemId();
        Cursor cursor = db.query("scored_trainer_items", columns, condition, null, null, null, null);
        // On an empty result, moveToNext leaves the cursor after the last row, which selects the
        // defaults: state 0, both dates "1970-01-01" and no old mistakes.
        cursor.moveToNext();
        if (cursor.isAfterLast())
        {
            item.setKnowledgeState(0);
            item.setUpdatedOn("1970-01-01");
            item.setReviewDate("1970-01-01");
            item.setOldMistakes(0);
        }
        else
        {
            int knowlegeState = cursor.getInt(0);
            item.setKnowledgeState(knowlegeState);
            String updatedOn = cursor.getString(1);
            item.setUpdatedOn(updatedOn);
            String reviewDate = cursor.getString(2);
            item.setReviewDate(reviewDate);
            int mistakes = cursor.getInt(3);
            item.setOldMistakes(mistakes);
        }
        cursor.close();
    }

    /**
     * Writes the same columns as saveScoredItem through the same replace.
     */
    public void updateScoredItem(ScoreItem item)
    {
        SQLiteDatabase db = getDatabase(false);
        ContentValues contentValues = new ContentValues(5);
        contentValues.put("trainer_item_id", item.getItemId());
        contentValues.put("updated_on", item.getUpdatedOn());
        contentValues.put("review_date", item.getReviewDate());
        contentValues.put("repeated", item.getRepeated());
        contentValues.put("mistakes", item.getMistakes());
        contentValues.put("knowledge_state", item.getKnowledgeState());
        contentValues.put("reference_language", LanguageManager.getReferenceLanguage().getIsoCode());
        contentValues.put("learning_language", LanguageManager.getLearningLanguage().getIsoCode());
        db.replace("scored_trainer_items", null, contentValues);
    }

    /**
     * Deletes scored trainer items by id.
     *
     * @param ids of scored trainer items to delete.
     */
    public void deleteScoredItemsByIds(List<Integer> ids)
    {
        SQLiteDatabase db = getDatabase(true);
        // List.toString gives "[3, 7]"; without its brackets this becomes "3, 7".
        String condition = "trainer_item_id in (" + ids.toString().substring(1, ids.toString().length() - 1) + ")";
        String deleteSql = "DELETE FROM scored_trainer_items WHERE " + condition + ";";
        db.execSQL(deleteSql);
    }

    public void clearAllUserData()
    {
        SQLiteDatabase db = getDatabase(false);

        // Each table is cleared in its own try, so an error on one is reported while the other two
        // are still emptied; rows of every language pair go.
        try
        {
            db.execSQL("DELETE FROM trainer_items_history");
        }
        catch (SQLException e)
        {
            ErrorReporter.report(e);
        }
        try
        {
            db.execSQL("DELETE FROM scored_trainer_items");
        }
        catch (SQLException e)
        {
            ErrorReporter.report(e);
        }
        try
        {
            db.execSQL("DELETE FROM deleted_trainer_items");
        }
        catch (SQLException e)
        {
            ErrorReporter.report(e);
        }
    }

    public void deleteScoredItemsForTrainerItems(List<TrainerItem> trainerItems)
    {
        SQLiteDatabase db = getDatabase(true);
        StringBuilder builder = new StringBuilder();
        for (TrainerItem trainerItem : trainerItems)
        {
            // Builds "3, 7, " and then cuts the trailing ", ". trainerItems must not be empty,
            // since with no entries substring gets a negative end and throws.
            builder.append(trainerItem.getId()).append(", ");
        }
        String ids = builder.toString();
        String condition = "trainer_item_id in (" + ids.substring(0, ids.length() - 2) + ")";
        String deleteSql = "DELETE FROM scored_trainer_items WHERE " + condition + ";";
        db.execSQL(deleteSql);
    }
}
