/*
 * Keeps saved lesson data in one JSON document, stored as a string in the "lessonSaveData" shared
 * preferences file and nested by user name, then language pair, then lesson id. Each public
 * operation loads the whole document and walks or creates the nested objects for the current user
 * and language pair. Saves and deletes then write the whole document back. getLesson and hasLesson
 * only read, and a missing level at any depth counts as no saved lesson. JSON errors are logged
 * through ErrorReporter rather than thrown.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;
import com.reporting.analytics.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public final class LessonSaveStore
{

    public LessonSaveStore()
    {
    }

    /**
     * Writes the document back even when the lesson was absent, so empty objects for the current
     * user and language pair may be created.
     */
    public static void deleteLesson(Long long1)
    {
        try
        {
            JSONObject jsonobject = loadSaveData();
            UserPreferences.getInstance();
            String s = UserPreferences.getUserName();
            JSONObject jsonobject1;
            if (jsonobject.has(s))
                jsonobject1 = (JSONObject)jsonobject.get(s);
            else
                jsonobject1 = new JSONObject();
            String s3 = getLessonKey();
            JSONObject jsonobject2;
            if (jsonobject1.has(s3))
                jsonobject2 = (JSONObject)jsonobject1.get(s3);
            else
                jsonobject2 = new JSONObject();
            Long long3 = long1;
            // The Long id is used as a decimal string key, for example 42 becomes "42".
            String s4 = (new StringBuilder()).append("").append(long3).toString();
            if (jsonobject2.has(s4))
            {
                Long long4 = long1;
                String s5 = (new StringBuilder()).append("").append(long4).toString();
                jsonobject2.remove(s5);
            }
            jsonobject1.put(s3, jsonobject2);
            jsonobject.put(s, jsonobject1);
            writeSaveData(jsonobject);
        }
        catch(JSONException jsonexception)
        {
            ErrorReporter.logException(jsonexception);
        }
    }

    /**
     * Returns the saved JSON for the lesson id under the current user and language pair. Returns
     * null when any level is missing or a JSON error occurs.
     */
    public static JSONObject getLesson(Long long1)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = loadSaveData();
            UserPreferences.getInstance();
            String s = UserPreferences.getUserName();
            JSONObject jsonobject1;
            if (jsonobject.has(s))
                jsonobject1 = (JSONObject)jsonobject.get(s);
            else
                jsonobject1 = new JSONObject();
            String s2 = getLessonKey();
            JSONObject jsonobject2;
            if (jsonobject1.has(s2))
                jsonobject2 = (JSONObject)jsonobject1.get(s2);
            else
                jsonobject2 = new JSONObject();
            Long long3 = long1;
            String s3 = (new StringBuilder()).append("").append(long3).toString();
            JSONObject jsonobject3;
            if (jsonobject2.has(s3))
                jsonobject3 = (JSONObject)jsonobject2.get(s3);
            else
                jsonobject3 = null;
            jsonobject = jsonobject3;
        }
        catch(JSONException jsonexception)
        {
            JSONException jsonexception1 = jsonexception;
            ErrorReporter.logException(jsonexception1);
            jsonobject = null;
        }
        return jsonobject;
    }

    // Key of the current reference and learning language pair
    private static String getLessonKey()
    {
        // With reference code "deu" and learning code "eng" the key is "deu>eng", so each language
        // pair keeps its own set of lessons.
        StringBuilder stringbuilder = (new StringBuilder()).append(LanguageManager.getReferenceLanguage().getIsoCode()).append(">");
        String s = LanguageManager.getLearningLanguage().getIsoCode();
        return stringbuilder.append(s).toString();
    }

    /**
     * True only when getLesson finds an entry; a JSON error also yields false.
     */
    public static boolean hasLesson(Long long1)
    {
        JSONObject jsonobject = getLesson(long1);
        boolean flag;
        if (jsonobject != null)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Returns an empty document when nothing has been stored yet or the stored string fails to
     * parse. After a parse failure, the next save replaces the unreadable data.
     */
    private static JSONObject loadSaveData()
    {
        Object obj = AppUtils.appContext.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE.
        int i = 0;
        String s = ((Context) (obj)).getSharedPreferences("lessonSaveData", i).getString("lessonSaveData", null);
        JSONObject jsonobject;
        if (s == null)
        {
            jsonobject = new JSONObject();
        } else
        {
            try
            {
                JSONObject jsonobject1 = new JSONObject(s);
                jsonobject = jsonobject1;
            }
            catch(JSONException jsonexception1)
            {
                JSONException jsonexception2 = jsonexception1;
                ErrorReporter.logException(jsonexception2);
                jsonobject = new JSONObject();
            }
        }
        return jsonobject;
    }

    /**
     * Stores the lesson JSON under its id for the current user and language pair, replacing any
     * earlier entry with the same id.
     */
    public static void saveLesson(Long long1, JSONObject jsonobject)
    {
        try
        {
            JSONObject jsonobject1 = loadSaveData();
            UserPreferences.getInstance();
            String s = UserPreferences.getUserName();
            JSONObject jsonobject2;
            if (jsonobject1.has(s))
                jsonobject2 = (JSONObject)jsonobject1.get(s);
            else
                jsonobject2 = new JSONObject();
            String s1 = getLessonKey();
            JSONObject jsonobject3;
            if (jsonobject2.has(s1))
                jsonobject3 = (JSONObject)jsonobject2.get(s1);
            else
                jsonobject3 = new JSONObject();
            Long long2 = long1;
            String s2 = (new StringBuilder()).append("").append(long2).toString();
            jsonobject3.put(s2, jsonobject);
            jsonobject2.put(s1, jsonobject3);
            jsonobject1.put(s, jsonobject2);
            writeSaveData(jsonobject1);
        }
        catch(JSONException jsonexception)
        {
            JSONException jsonexception1 = jsonexception;
            ErrorReporter.logException(jsonexception1);
        }
    }

    private static void writeSaveData(JSONObject jsonobject)
    {
        Object obj = AppUtils.appContext.getApplicationContext();
        String s = "lessonSaveData";
        int i = 0;
        SharedPreferences.Editor editor = ((Context) (obj)).getSharedPreferences(s, i).edit();
        obj = "lessonSaveData";
        String s1 = jsonobject.toString();
        editor.putString(((String) (obj)), s1);
        // commit writes to storage before returning, unlike apply.
        editor.commit();
    }
}
