/*
 * Gives app-wide static access to the content database of the learning language, which is a
 * preloaded SQLite file read through a greenDAO session. initialize must run before any query. It
 * frees space when storage is low, reopens the helper through DatabaseUpgrader, copies the bundled
 * asset if the file is missing, builds the reference-language filters and runs a probe query. Any
 * failure deletes the file and leaves databaseReady false, which isNotReady reports. The query
 * methods share daoSession and the three filters, and most list queries use a filter so they
 * return only rows with content for the current reference language.
 */
package com.cydelix.mobile.android.en.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.reporting.analytics.ErrorReporter;

import de.greenrobot.dao.query.WhereCondition;

import com.cydelix.mobile.android.intro.AppUtils;
import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.daomodel.CourseDao;
import com.cydelix.mobile.android.en.daomodel.DaoMaster;
import com.cydelix.mobile.android.en.daomodel.DaoSession;
import com.cydelix.mobile.android.en.daomodel.ImageLicense;
import com.cydelix.mobile.android.en.daomodel.ImageLicenseDao;
import com.cydelix.mobile.android.en.daomodel.ItemReference;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemDao;
import com.cydelix.mobile.android.en.daomodel.Tutorial;
import com.cydelix.mobile.android.en.daomodel.TutorialDao;
import com.cydelix.mobile.android.en.daomodel.TutorialPageDao;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.Language;
import com.cydelix.mobile.android.en.model.LanguageBase;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.version.AppInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents a database holding the courses, Levels, lessons and exercises.
 */
public final class ContentDatabase
{
    /**
     * True only after the file exists and the probe query in initialize has succeeded.
     */
    private static boolean databaseReady = false;
    /**
     * Session over the writable database, created near the end of initialize; each DAO-based
     * method dereferences it, so none may run before initialize.
     */
    private static DaoSession daoSession;
    /**
     * Kept so the next initialize can close it and so queryTrainerItemCursor can read through it
     * without greenDAO.
     */
    private static PreloadedDatabaseHelper contentHelper;
    /**
     * These SQL fragments are built in initialize from the reference language code, so a later
     * change of reference language takes effect only after initialize runs again. languageFilter
     * matches each row to LANGUAGE_MAP through greenDAO's table alias T.
     */
    private static WhereCondition.StringCondition languageFilter;
    /**
     * Keeps only courses whose title column for the reference language is neither empty nor NULL,
     * since NULL != "" is not true in SQL; tutorialTitleFilter does the same for the
     * TUTORIAL_TITLE_ columns.
     */
    private static WhereCondition.StringCondition courseTitleFilter;
    private static WhereCondition.StringCondition tutorialTitleFilter;

    /**
     * Must run again after the learning or reference language changes, because the file name and
     * all three filters are derived from those languages.
     */
    public static void initialize(final Context context)
    {
        long free = AppUtils.getInternalFreeSpace();
        // Below 13,500,000 bytes of internal free space, the database files of every language
        // except the learning one are deleted to make room. isNotReady() uses the same threshold.
        if (free < 13500000)
        {
            // Example: with 10,000,000 bytes free and languages en, de and fr, and de being
            // learned, en.sqlite and fr.sqlite are deleted before the learning file is opened or
            // copied.
            List<LanguageBase> languages = Language.getAll();
            for (LanguageBase language : languages)
            {
                if (!language.equals(LanguageManager.getLearningLanguage()))
                {
                    String databaseFileName = language.getIsoCode() + ".sqlite";
                    new File(AppUtils.getDatabasesDir(context) + databaseFileName).delete();
                }
            }
        }
        // Closing the previous helper releases its connections when initialize runs a second time.
        if (contentHelper != null)
        {
            contentHelper.close();
        }
        Log.d("ContentDatabase", "Database Version: " + ContentDatabase.databaseVersion(context));
        contentHelper = DatabaseUpgrader.getInstance().openAndUpgrade(
                context,
                databasePath(context),
                "databases/content/" + databaseFileName(),
                databaseVersion(context),
                new ContentInstallListener());
        // Reset first, so a failed copy or probe below leaves the flag false.
        databaseReady = false;
        try
        {
            // True when the file already exists or the bundled asset was copied to the path.
            databaseReady = contentHelper.ensureDatabaseFile();
        }
        catch (IOException e)
        {
            ErrorReporter.report(e);
            // ensureDatabaseFile copies only when the file is missing, so removing a broken file
            // makes the next initialize copy the asset again.
            File deleteMe = new File(databasePath(context));
            deleteMe.delete();
            databaseReady = false;
        }

        // With reference code de, this reads: (select de from LANGUAGE_MAP where T._id =
        // LANGUAGE_MAP._id) != 0.
        languageFilter = new WhereCondition.StringCondition(
                "(select " + LanguageManager.getReferenceLanguage().getIsoCode() + " from LANGUAGE_MAP where T._id = LANGUAGE_MAP._id) != 0"
        );

        courseTitleFilter = new WhereCondition.StringCondition("COURSE_TITLE_" + LanguageManager.getReferenceLanguage().getIsoCode() + " != \"\"");
        tutorialTitleFilter = new WhereCondition.StringCondition("TUTORIAL_TITLE_" + LanguageManager.getReferenceLanguage().getIsoCode() + " != \"\"");

        try
        {
            SQLiteDatabase writableDatabase = contentHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(writableDatabase);
            daoSession = daoMaster.newSession();
            // This is the probe query. findFirstCourse returns null when no top-level course has a
            // titled child, and then getId() throws, so that case reaches the catch like any other
            // error.
            Course firstCourse = findFirstCourse();
            loadTutorials(firstCourse.getId(), firstCourse.getParentId());
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            File deleteMe = new File(databasePath(context));
            deleteMe.delete();
            databaseReady = false;
        }
    }

    private static String databaseFileName()
    {
        return LanguageManager.getLearningLanguage().getIsoCode() + ".sqlite";
    }

    private static String databasePath(final Context context)
    {
        String path = AppUtils.getDatabasesDir(context) + databaseFileName();
        Log.d("ContentDatabase", "DB Path: " + path);
        return path;
    }

    private static int databaseVersion(Context appContext)
    {
        return AppInfo.getInstance().getDatabaseVersion(appContext);
    }

    /**
     * Returns true whenever the database isn't ready. The alert, whose OK button finishes owner,
     * appears only when free space is also under 13,500,000 bytes; otherwise no dialog is shown.
     */
    public static boolean isNotReady(Activity owner)
    {
        if (!databaseReady)
        {
            if (AppUtils.getInternalFreeSpace() < 13500000)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle("Failed to install Database!");
                builder.setMessage("Not enough internal storage space left on device.");
                builder.setNeutralButton("OK", new FinishOnClickListener(owner));
                builder.show();
            }
        }
        return !databaseReady;
    }

    /**
     * Parent id 0 lists the top-level courses, as findFirstCourse and findCourseWithFallback use
     * it.
     */
    public static List loadCourses(long parentId)
    {
        return daoSession.getCourseDao().queryBuilder()
                .where(CourseDao.Properties.ParentId.eq(parentId), courseTitleFilter)
                .orderAsc(CourseDao.Properties.SortOrder)
                .list();
    }

    /**
     * unique() gives null when no course has the uuid.
     */
    public static Course findCourse(String uuid)
    {
        return daoSession.getCourseDao().queryBuilder()
                .where(CourseDao.Properties.Uuid.eq(uuid))
                .unique();
    }

    /**
     * languageId is compared with the tutorial's ParentCourseId, so the pair names a course by its
     * own id and its parent's id.
     */
    public static List loadTutorials(long courseId, long languageId)
    {
        return daoSession.getTutorialDao().queryBuilder()
                .where(TutorialDao.Properties.CourseId.eq(courseId))
                .where(TutorialDao.Properties.ParentCourseId.eq(languageId))
                .where(tutorialTitleFilter)
                .orderAsc(TutorialDao.Properties.SortOrder)
                .list();
    }

    public static Tutorial findTutorial(long courseId, long languageId, long tutorialId)
    {
        return daoSession.getTutorialDao().queryBuilder()
                .where(TutorialDao.Properties.Id.eq(tutorialId))
                .where(TutorialDao.Properties.CourseId.eq(courseId))
                .where(TutorialDao.Properties.ParentCourseId.eq(languageId))
                .unique();
    }

    public static List loadTutorialPages(long id)
    {
        return daoSession.getTutorialPageDao().queryBuilder()
                .where(TutorialPageDao.Properties.TutorialId.eq(id), languageFilter)
                .orderAsc(TutorialPageDao.Properties.SortOrder)
                .list();
    }

    public static List loadTrainerItems(long id)
    {
        // greenDAO's queryRaw places this text after a SELECT of the page-group table aliased T,
        // which is why the first join starts from T.[_id]. The single ? takes id.
        String sqlSelect = "INNER JOIN [TRAINER_ITEM_TO_GROUP] ON (T.[_id] = [TRAINER_ITEM_TO_GROUP].[GROUP_ID])" +
                " INNER JOIN [TRAINER_ITEM] ON ([TRAINER_ITEM_TO_GROUP].[ITEM_ID] = [TRAINER_ITEM].[_id])" +
                " INNER JOIN [LANGUAGE_MAP] ON ([TRAINER_ITEM].[_id] = [LANGUAGE_MAP].[_id]) WHERE [PAGE_ID] = ?" +
                " AND [" + LanguageManager.getReferenceLanguage().getIsoCode() + "] = 1" +
                " ORDER BY [SORT_ORDER] ASC";

        List result = daoSession.getDao(TutorialPageGroup.class).queryRaw(sqlSelect, Long.toString(id));

        List<TutorialPageGroup> items = new ArrayList<TutorialPageGroup>();

        // A group comes back once per matching item, so duplicates are possible. contains, which
        // uses TutorialPageGroup.equals, keeps the first occurrence in SORT_ORDER order; for
        // example, rows G1, G1, G2 become G1, G2.
        for (TutorialPageGroup trainerItem : (List<TutorialPageGroup>) result)
        {
            if (!items.contains(trainerItem))
            {
                items.add(trainerItem);
            }
        }

        return items;
    }

    /**
     * Returns the next tutorial by SortOrder in the same course and parent course that has a
     * reference-language title, or null after the last one. The given tutorial must exist.
     */
    public static Tutorial findFollowingTutorial(long courseId, long languageId, long tutorialId)
    {
        Tutorial followingTutorial;
        Tutorial currentTutorial = findTutorial(courseId, languageId, tutorialId);

        // limit(1) keeps unique() to at most one row when several tutorials follow.
        followingTutorial = daoSession.getTutorialDao().queryBuilder()
                .where(TutorialDao.Properties.CourseId.eq(currentTutorial.getCourseId()), tutorialTitleFilter)
                .where(TutorialDao.Properties.ParentCourseId.eq(currentTutorial.getCourseParentId()))
                .where(TutorialDao.Properties.SortOrder.gt(currentTutorial.getSortOrder()))
                .orderAsc(TutorialDao.Properties.SortOrder)
                .limit(1)
                .unique();
        return followingTutorial;
    }

    /**
     * Returns the course after the given one and wraps across top-level courses. Example: under
     * top-level course X sit A (sort 1) and B (sort 2). From A the result is B. From B nothing
     * follows, so the method takes the top-level course after X, or the first one if X is last,
     * and returns its first titled child. The ids must match a course. The result is null when the
     * chosen top-level course has no titled child.
     */
    public static Course findCourseWithFallback(long levelId, long languageId)
    {
        Course selectedCourse = findCourseByIds(levelId, languageId);
        // Take the next course under the same parent that has a title in the reference language
        Course trueCourse = daoSession.getCourseDao().queryBuilder().where(CourseDao.Properties.ParentId.eq(selectedCourse.getParentId()), courseTitleFilter).where(
                CourseDao.Properties.SortOrder.gt(selectedCourse.getSortOrder())).orderAsc(CourseDao.Properties.SortOrder).limit(1).unique();

        if (trueCourse == null)
        {
            // Reads the parent as a top-level course (parent 0) only to get its SortOrder.
            trueCourse = findCourseByIds(selectedCourse.getParentId(), 0L);
            // none left: take the top-level course following the parent
            trueCourse = daoSession.getCourseDao().queryBuilder()
                    .where(CourseDao.Properties.ParentId.eq(0), courseTitleFilter)
                    .where(CourseDao.Properties.SortOrder.gt(trueCourse.getSortOrder()))
                    .orderAsc(CourseDao.Properties.SortOrder)
                    .limit(1)
                    .unique();

            if (trueCourse == null)
            {
                // no following top-level course -> take the first top-level course
                trueCourse = daoSession.getCourseDao().queryBuilder()
                        .where(CourseDao.Properties.ParentId.eq(0), courseTitleFilter)
                        .orderAsc(CourseDao.Properties.SortOrder)
                        .limit(1)
                        .unique();
            }
            // take the first child course of that top-level course
            trueCourse = daoSession.getCourseDao().queryBuilder()
                    .where(CourseDao.Properties.ParentId.eq(trueCourse.getId()), courseTitleFilter)
                    .orderAsc(CourseDao.Properties.SortOrder)
                    .limit(1)
                    .unique();
        }
        return trueCourse;
    }

    /**
     * Walks the top-level courses in SortOrder, skips those without titled children and returns
     * the first titled child found, or null when none qualifies.
     */
    public static Course findFirstCourse()
    {
        Course firstCourse = null;
        List<Course> rootCourses = loadCourses(0L);
        for (Course course : rootCourses)
        {
            List<Course> firstLevelCourses = loadCourses(course.getId());
            if (firstLevelCourses.size() > 0)
            {
                firstCourse = firstLevelCourses.get(0);
                break;
            }
        }
        return firstCourse;
    }

    public static Course findCourseByIds(long level, long languageId)
    {
        return daoSession.getCourseDao().queryBuilder()
                .where(CourseDao.Properties.Id.eq(level))
                .where(CourseDao.Properties.ParentId.eq(languageId))
                .unique();
    }

    public static TrainerItem findTrainerItem(Integer id)
    {
        return daoSession.getTrainerItemDao().queryBuilder()
                .where(TrainerItemDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Ids with no nonzero LANGUAGE_MAP value for the reference language are left out, so the
     * result can be shorter than ids. Results are gathered slice by slice.
     */
    public static List loadTrainerItemsByIds(List<Integer> ids)
    {
        List<TrainerItem> result = new ArrayList<>();
        // Binding at most 300 ids per query keeps each IN list well under SQLite's limit on bound
        // parameters. Example: 650 ids give 650 / 300 + 1 = 3 slices: [0,300), [300,600) and
        // [600,650).
        int sliceSize = 300;
        int numberSlices = (ids.size() / sliceSize) + 1;
        for (int i = 0; i < numberSlices; i++)
        {
            int start = i * sliceSize;
            int end = Math.min((i + 1) * sliceSize, ids.size());
            List<Integer> idSlice = ids.subList(start, end);
            List queryResult = daoSession.getTrainerItemDao().queryBuilder()
                    .where(TrainerItemDao.Properties.Id.in(idSlice), languageFilter)
                    .list();
            result.addAll(queryResult);
        }
        return result;
    }

    /**
     * Query trainer items by id list and random sorting using native SQL
     */
    public static Cursor queryTrainerItemCursor(
        List<Integer> ids, String referenceLanguage, String limit)
    {
        // The third column is reference_text_ plus the code, for example reference_text_de.
        String[] columns = {"_id", "learning_text", "reference_text_" + referenceLanguage, "image_id", "grammar_type"};
        // List.toString gives "[3, 7]", which becomes "(3, 7)" for the IN clause. Only items with
        // an image and a grammar type of term or chunk are kept.
        String condition = "_id in " + ids.toString().replace('[', '(').replace(']', ')') +
            " AND image_id > 0 AND grammar_type in ('term','chunk')";
        // Ordering by random() with the LIMIT string gives a new random sample on each call; a
        // null limit adds no LIMIT.
        return contentHelper.getReadableDatabase().query("trainer_item", columns, condition, null,
            null, null, "random()", limit);
    }

    /**
     * Returns the ids that loadTrainerItemsByIds didn't return, in input order, or null for a null
     * or empty list. Example: ids [5, 9, 12] with 5 and 12 loaded gives [9].
     */
    public static List<Integer> subtractLoaded(List<Integer> ids)
    {
        List<Integer> missingIds = null;
        if (ids != null && ids.size() != 0)
        {
            List<TrainerItem> loadedItems = loadTrainerItemsByIds(ids);
            missingIds = new ArrayList<Integer>(ids);
            for (TrainerItem loadedItem : loadedItems)
            {
                // Integer.valueOf selects remove(Object), which drops the first equal value; a
                // plain int would be taken as an index.
                missingIds.remove(Integer.valueOf(loadedItem.getId().intValue()));
            }
        }
        return missingIds;
    }

    public static void deleteTrainerItem(TrainerItem item)
    {
        daoSession.getTrainerItemDao().delete(item);
    }

    public static void deleteItemGroupLink(ItemReference link)
    {
        daoSession.getItemReferenceDao().delete(link);
    }

    /**
     * Stores an item fetched from the server, replacing a row with the same id. Its reference
     * (saveItemGroupLink) makes it visible to the reference-language queries.
     */
    public static void saveTrainerItem(TrainerItem item)
    {
        daoSession.getTrainerItemDao().insertOrReplace(item);
    }

    public static void saveItemGroupLink(ItemReference link)
    {
        daoSession.getItemReferenceDao().insertOrReplace(link);
    }

    public static void saveImageLicense(ImageLicense item)
    {
        daoSession.getImageLicenseDao().insertOrReplace(item);
    }

    public static List loadImageLicenses(Collection<Integer> ids)
    {
        return daoSession.getImageLicenseDao().queryBuilder()
                .where(ImageLicenseDao.Properties.Id.in(ids))
                .list();
    }

    public static void deleteImageLicense(ImageLicense item)
    {
        daoSession.getImageLicenseDao().delete(item);
    }
}
