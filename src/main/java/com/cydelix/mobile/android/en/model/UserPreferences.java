/*
 * Static accessors over the "userInfo" shared preferences for account data, the auth token,
 * settings and sync dates. Package progress is kept per user in separate "<name>_package_info"
 * files. The public static context must be set before any call. Several keys are scoped to a
 * language pair built from LanguageManager's reference and learning ISO codes. Most writes commit
 * synchronously; the two lock-screen language setters use apply.
 */
package com.cydelix.mobile.android.en.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.daomodel.Course;
import com.cydelix.mobile.android.en.util.DateUtils;
import com.cydelix.mobile.android.en.util.Md5Signer;

import java.util.Date;
import java.util.Iterator;

public final class UserPreferences
{

  /**
   * Assigned from outside; LanguageManager also reads through it, so it must be set before either
   * class is used.
   */
  public static Context context;
  private static UserPreferences instance;

  public static UserPreferences getInstance()
  {
    if (instance == null)
    {
      instance = new UserPreferences();
    }
    return instance;
  }

  /**
   * Key is per pair, for example reference "ENG" with learning "DEU" gives "LastSyncDate_ENG_DEU".
   * A pair never synced gets the epoch string.
   */
  public static String getLastSyncDate()
  {
    String s = LanguageManager.getLearningLanguage().getIsoCode();
    String s1 = LanguageManager.getReferenceLanguage().getIsoCode();
    return context.getSharedPreferences("userInfo", 0).getString("LastSyncDate_" + s1 + "_" + s, "1970-01-01 00:00:00");
  }

  /**
   * Stores one second after the given time, formatted back by DateUtils, and in a single key for
   * all language pairs.
   */
  public static void setLastProgressSyncDate(String s)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    Date date = DateUtils.parse(s);
    editor.putString("LastProgressSyncDate", DateUtils.format(new Date(date.getTime() + 1000L)));
    editor.commit();
  }

  /**
   * For every learning and reference pair that does not share a language, resets
   * "LastLocalSyncDate_<ref>_<learn>" to the epoch string, committing once per pair.
   */
  public static void resetLocalSyncDates()
  {
      for(Iterator iterator = Language.getAll().iterator(); iterator.hasNext();)
      {
          LanguageBase languagebase = (LanguageBase)iterator.next();
          Iterator iterator1 = ReferenceLanguage.getAll().iterator();
          while(iterator1.hasNext()) 
          {
              LanguageBase languagebase1 = (LanguageBase)iterator1.next();
              if(!languagebase.sharesLanguage(languagebase1))
              {
                  android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
                  String s = (new StringBuilder("LastLocalSyncDate_")).append(languagebase1.getIsoCode()).append("_").append(languagebase.getIsoCode()).toString();
                  editor.putString(s, "1970-01-01 00:00:00");
                  editor.commit();
              }
          }
      }

  }

  public static String getUserName()
  {
    return context.getSharedPreferences("userInfo", 0).getString("UserName", "");
  }

  public static void setUserNick(String s)
  {
    context.getSharedPreferences("userInfo", 0).edit().putString("UserNick", s).commit();
  }

  /**
   * 0 is returned when no id has been saved.
   */
  public static int getCydelixId()
  {
    return context.getSharedPreferences("userInfo", 0).getInt("CydelixId", 0);
  }

  public static void setCydelixId(int i)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putInt("CydelixId", i);
    editor.commit();
  }

  public static String getCydelixUuid()
  {
    return context.getSharedPreferences("userInfo", 0).getString("CydelixUuid", null);
  }

  public static void setCydelixUuid(String s)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putString("CydelixUuid", s);
    editor.commit();
  }

  public static String getReferenceLanguageCode()
  {
    return context.getSharedPreferences("userInfo", 0).getString("ReferenceLanguage", null);
  }

  /**
   * Defaults to 40 when never set.
   */
  public static int getAudioGain()
  {
    return context.getSharedPreferences("userInfo", 0).getInt("AudioGain", 40);
  }

  public static int getUserImageId()
  {
    return context.getSharedPreferences("userInfo", 0).getInt("UserImageId", 0);
  }

  public static void setUserImageId(int i)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putInt("UserImageId", i);
    editor.commit();
  }

  public static void setVerified(boolean flag)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putBoolean("Verified", flag);
    editor.commit();
  }

  /**
   * One key per suffix s, so each value of s keeps its own expiry string.
   */
  public static void setPremiumValidUntil(String s, String s1)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putString("PremiumValidUntil" + s, s1);
    editor.commit();
  }

  public static void setMicEnabled(boolean flag)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putBoolean("MicEnabled", flag);
    editor.commit();
  }

  public static boolean isMicEnabled()
  {
    return context.getSharedPreferences("userInfo", 0).getBoolean("MicEnabled", false);
  }

  /**
   * Saves both the course id and its parent id under the current pair; unlike LastSyncDate there
   * is no underscore between the prefix and the reference code.
   */
  public static void saveLastActiveCourse(Course course)
  {
    String s = LanguageManager.getLearningLanguage().getIsoCode();
    String s1 = LanguageManager.getReferenceLanguage().getIsoCode();
    context.getSharedPreferences("userInfo", 0).edit().putLong("LastActiveCourse" + s1 + "_" + s, course.getId()).putLong("LastActiveCourseParent" + s1 + "_" + s, course.getParentId()).commit();
  }

  public static String getAuthToken()
  {
    return context.getSharedPreferences("userInfo", 0).getString("AuthToken", "");
  }

  public static void setAuthToken(String s)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putString("AuthToken", s);
    editor.commit();
  }

  public static boolean isSoundFeedbackEnabled()
  {
    return context.getSharedPreferences("userInfo", 0).getBoolean("SoundFeedbackEnabled", true);
  }

  public static boolean isLocalNotificationsEnabled()
  {
    return context.getSharedPreferences("userInfo", 0).getBoolean("LocalNotificationsEnabled", true);
  }

  public static boolean didShowQuestionnaire()
  {
    return context.getSharedPreferences("userInfo", 0).getBoolean("didShowQuestionaire", false);
  }

  public static boolean isLockScreenEnabled()
  {
    return context.getSharedPreferences("userInfo", 0).getBoolean("lockScreenEnabled", false);
  }

  public static void setLockScreenEnabled(boolean flag)
  {
    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", 0).edit();
    editor.putBoolean("lockScreenEnabled", flag);
    editor.commit();
  }

  public static void setLockScreenLearningLanguage(String s)
  {
    context.getSharedPreferences("userInfo", 0).edit().putString("lockScreenLearningLanguage", s).apply();
  }

  public static void setLockScreenReferenceLanguage(String s)
  {
    context.getSharedPreferences("userInfo", 0).edit().putString("lockScreenReferenceLanguage", s).apply();
  }

  /**
   * ORs j into the stored int for package i, so bits are only ever added: stored 1 with j = 4
   * becomes 5. An empty user name writes to the "default" file.
   */
  public final void markPackageProgress(int i, int j)
  {
    String s = getUserName();
    if (s.equalsIgnoreCase(""))
    {
      s = "default";
    }
    android.content.SharedPreferences sharedpreferences = context.getSharedPreferences(s + "_package_info", 0);
    android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
    editor.putInt("" + i, sharedpreferences.getInt("" + i, 0) | j);
    editor.commit();
  }

  /**
   * When the name changes to a non-empty value, every entry of default_package_info is copied over
   * the new user's entries with the same key. Each value is cast to Integer. An empty name is
   * stored without copying.
   */
  public final void setUserName(String s)
  {
    if (!getUserName().equalsIgnoreCase(s) && !s.equalsIgnoreCase(""))
    {
      // Copy the package progress of the anonymous user to the new user
      android.content.SharedPreferences sharedpreferences = context.getSharedPreferences("default_package_info", 0);
      SharedPreferences sharedpreferences1 = context.getSharedPreferences((new StringBuilder(String.valueOf(s))).append("_package_info").toString(), 0);
      android.content.SharedPreferences.Editor editor = sharedpreferences1.edit();
      Object obj;
      for(Iterator iterator = sharedpreferences.getAll().keySet().iterator(); iterator.hasNext(); editor.putInt(((String)obj).toString(), ((Integer)sharedpreferences.getAll().get(obj)).intValue()))
      {
          obj = iterator.next();
      }

      editor.commit();
    }
    android.content.SharedPreferences.Editor editor1 = context.getSharedPreferences("userInfo", 0).edit();
    editor1.putString("UserName", s);
    editor1.commit();
  }

  /**
   * True only when the stored "HasPremium"+s value and Md5Signer.signPayload of the user name and
   * s are both non-null and equal ignoring case.
   */
  public final boolean hasPremium(String s)
  {
    SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", 0);
    String s1 = Md5Signer.signPayload(getUserName(), s);
    String s2 = sharedpreferences.getString((new StringBuilder("HasPremium")).append(s).toString(), null);
    boolean flag;
    if (s1 != null && s2 != null && s1.equalsIgnoreCase(s2))
    {
      flag = true;
    } else
    {
      flag = false;
    }
    return flag;
  }

}
