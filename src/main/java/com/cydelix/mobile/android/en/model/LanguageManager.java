/*
 * Keeps the app's reference (interface) language and learning language as static state. Both are
 * saved in the "userInfo" shared preferences, and the reference language is also applied to the
 * default Locale and to the app's resource configuration. init must run first: it stores the
 * context, picks a reference language from a saved code, the device locale or en_US, then resolves
 * the case where reference and learning language share a language. The learning language is looked
 * up in memory, then in preferences, then in the app's default. Translation and display names rely
 * on the context stored by init.
 */
package com.cydelix.mobile.android.en.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.util.UnknownLanguageException;
import com.cydelix.mobile.android.en.version.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LanguageManager
{

  /**
   * Set only by init; getLanguageName, translate and setReferenceLanguage dereference it, so they
   * need init to have run.
   */
  private static Context context;
  private static AppInfo languageCatalogHelper = AppInfo.getInstance();
  /**
   * Cached learning language; while null, getLearningLanguage falls back to preferences and the
   * app default without filling this field.
   */
  private static LanguageBase learningLanguage = null;
  /**
   * Maps three-letter ISO codes to a page address; getLearningLanguageUrl looks it up with
   * getIsoCode.
   */
  private static Map learningUrls;
  /**
   * Written by setReferenceLanguage and read by init's clash check; getReferenceLanguage ignores
   * it and rebuilds the value from preferences.
   */
  private static LanguageBase referenceLanguage = null;
  private static UserPreferences userPreferences;

  static 
  {
    learningUrls = new HashMap();
    learningUrls.put("SPA", "https://www.facebook.com/appcenter/langapp_spanish");
    learningUrls.put("ENG", "https://www.facebook.com/appcenter/langapp_english");
    learningUrls.put("DEU", "https://www.facebook.com/appcenter/langapp_german");
    learningUrls.put("FRA", "https://www.facebook.com/appcenter/langapp_french");
    learningUrls.put("ITA", "https://www.facebook.com/appcenter/langapp_italian");
    learningUrls.put("POR", "https://www.facebook.com/appcenter/langapp_portuguese");
    learningUrls.put("SWE", "https://www.facebook.com/appcenter/langapp_swedish");
    learningUrls.put("POL", "https://www.facebook.com/appcenter/langapp_polish");
    learningUrls.put("NLD", "https://www.facebook.com/appcenter/langapp_dutch");
    learningUrls.put("IND", "https://www.facebook.com/appcenter/langapp_indonesian");
    learningUrls.put("TUR", "https://www.facebook.com/appcenter/langapp_turkish");
    learningUrls.put("DAN", "https://www.facebook.com/appcenter/langapp_danish");
    learningUrls.put("NOR", "https://www.facebook.com/appcenter/langapp_norwegian");
    learningUrls.put("RUS", "https://www.facebook.com/appcenter/langapp_russian");
  }

  /**
   * The preferences must already be reachable through UserPreferences.context, since
   * getReferenceLanguage and the setters read and write through it.
   */
  public static void init(Context context1, UserPreferences userpreferences)
  {
    // Clearing the cache makes the learning language be read again from preferences instead of a
    // value left from an earlier init.
    referenceLanguage = null;
    learningLanguage = null;
    userPreferences = userpreferences;
    context = context1;
    Locale locale = context1.getApplicationContext().getResources().getConfiguration().locale;
    String language = locale.getLanguage();
    // Only English is split by country: en with GB becomes en_GB, and any other English locale
    // (en_AU, en_IN, bare en) becomes en_US; other languages keep the bare code, such as "de".
    if (language.equalsIgnoreCase("en"))
    {
      if (locale.getCountry().equalsIgnoreCase("GB"))
      {
        language = "en_GB";
      } else
      {
        language = "en_US";
      }
    }
    LanguageBase languagebase;
    // A saved reference code wins over the device locale; otherwise the device language is used if
    // ReferenceLanguage accepts it, else en_US.
    if (UserPreferences.getReferenceLanguageCode() != null)
    {
      languagebase = getReferenceLanguage();
    } else
    if (isSupportedLanguage(language))
    {
      languagebase = ReferenceLanguage.forLocale(language);
    } else
    {
      languagebase = ReferenceLanguage.forLocale("en_US");
    }
    // Also runs when the saved code was used, so the saved value is written back and the Locale
    // and resources are switched to it on every init.
    setReferenceLanguage(languagebase);
    // Reference and learning language must not be the same
    if (referenceLanguage.sharesLanguage(getLearningLanguage()))
    {
      // In a multi-language app the learning language moves, to es for an English reference or en
      // otherwise. In a single-language app the learning language is fixed, so the reference
      // language moves instead.
      if (AppInfo.isMultiLanguageApp(context))
      {
        if (!AppInfo.isMultiLanguageApp(context))
        {
          throw new UnsupportedOperationException("Setting learning language not allowed in single language app");
        }
        // startsWith covers both en_US and en_GB.
        if (referenceLanguage.getLocaleCode().startsWith("en"))
        {
          setLearningLanguage(Language.fromCode("es"));
        } else
        {
          setLearningLanguage(Language.fromCode("en"));
        }
      } else
      if (getLearningLanguage().getLocaleCode().equalsIgnoreCase("en"))
      {
        setReferenceLanguage(ReferenceLanguage.forLocale("es"));
      } else
      {
        setReferenceLanguage(ReferenceLanguage.forLocale("en_US"));
      }
    }
    (new StringBuilder("device locale: ")).append(language);
    (new StringBuilder("learning language: ")).append(getLearningLanguage().getLocaleCode());
    (new StringBuilder("reference language: ")).append(getReferenceLanguage().getLocaleCode());
  }

  /**
   * Returns true when forLocale accepts the code; only UnknownLanguageException is turned into
   * false, and any other exception propagates.
   */
  private static boolean isSupportedLanguage(String s)
  {
    boolean flag;
    try
    {
      ReferenceLanguage.forLocale(s);
      flag = true;
    }
    catch (UnknownLanguageException unknownlanguageexception)
    {
      unknownlanguageexception.getMessage();
      flag = false;
    }
    return flag;
  }

  /**
   * Builds a new list in ReferenceLanguage.getAll order, leaving out every reference language for
   * which the learning language's sharesLanguage is true.
   */
  public static List getAvailableLanguages()
  {
    LanguageBase languagebase = getLearningLanguage();
    List list = ReferenceLanguage.getAll();
    ArrayList arraylist = new ArrayList();
    Iterator iterator = list.iterator();
    do
    {
      if (!iterator.hasNext())
      {
        break;
      }
      LanguageBase languagebase1 = (LanguageBase)iterator.next();
      if (!languagebase.sharesLanguage(languagebase1))
      {
        arraylist.add(languagebase1);
      }
    } while (true);
    return arraylist;
  }

  /**
   * en_US and en_GB take their names from string resources. Any other locale is named by
   * Locale.getDisplayName in the current reference locale, so the same language is named
   * differently per reference language.
   */
  public static String getLanguageName(LanguageBase languagebase)
  {
    if (languagebase.getLocaleCode().equals("en_US"))
    {
      return context.getResources().getString(R.string.language_name_QAE);
    }
    if (languagebase.getLocaleCode().equals("en_GB"))
    {
      return context.getResources().getString(R.string.language_name_ENG);
    } else
    {
      return languagebase.toLocale().getDisplayName(getReferenceLanguage().toLocale());
    }
  }

  public static Locale getLearningLocale()
  {
        return getLearningLanguage().toLocale();
  }

  /**
   * Uses the cached value first, then the "LearningLanguage" key in userInfo, then the app's
   * default from AppInfo.
   */
  public static LanguageBase getLearningLanguage()
  {
      LanguageBase language;
      if(learningLanguage != null)
      {
          language = learningLanguage;
      } else
      {
          // Reads through UserPreferences.context rather than this class's context, so that field
          // must be set even before init.
          String s = UserPreferences.context.getSharedPreferences("userInfo", 0).getString("LearningLanguage", null);
          if(s != null)
          {
              language = Language.fromCode(s);
          } else
          {
              language = Language.fromCode(AppInfo.getLearningLanguage(context));
          }
      }
      return language;
    }

  public static String getLearningLanguageUrl()
  {
        // Returns null when the learning language's ISO code has no entry in learningUrls.
        return (String)learningUrls.get(getLearningLanguage().getIsoCode());
    }

  public static String translate(String s)
  {
    return translate(s, getLearningLanguage());
  }

  /**
   * Updates the cache and commits the locale code synchronously, so the next getLearningLanguage
   * returns it even after the cache is cleared.
   */
  public static void setLearningLanguage(LanguageBase languagebase)
  {
    (new StringBuilder("setLearningLanguage: ")).append(languagebase.getLocaleCode());
    learningLanguage = languagebase;
    String s = languagebase.getLocaleCode();
    SharedPreferences.Editor editor = UserPreferences.context.getSharedPreferences("userInfo", 0).edit();
    editor.putString("LearningLanguage", s);
    editor.commit();
  }

  /**
   * Besides saving the code, sets the JVM default Locale and the resource configuration locale, so
   * later string lookups through context use the new language.
   */
  public static void setReferenceLanguage(LanguageBase languagebase)
  {
    (new StringBuilder("setReferenceLanguage: ")).append(languagebase.getLocaleCode());
    referenceLanguage = languagebase;
    String s = languagebase.getLocaleCode();
    SharedPreferences.Editor editor = UserPreferences.context.getSharedPreferences("userInfo", 0).edit();
    editor.putString("ReferenceLanguage", s);
    editor.commit();
    Locale locale = languagebase.toLocale();
    Locale.setDefault(locale);
    Context context1 = context;
    Configuration configuration = context1.getResources().getConfiguration();
    configuration.locale = locale;
    context1.getResources().updateConfiguration(configuration, context1.getResources().getDisplayMetrics());
  }

  /**
   * Delegates to LangVarResolver with the language's ISO code and the context stored by init.
   */
  public static String translate(String s, LanguageBase languagebase)
  {
    return LangVarResolver.create(s, languagebase.getIsoCode(), context).resolve();
  }

  /**
   * Reads the saved code on every call, so a saved code is required; init calls it only when one
   * exists. A bare "en" is read as en_GB, while any other code goes unchanged to forLocale.
   */
  public static LanguageBase getReferenceLanguage()
  {
    String s = UserPreferences.getReferenceLanguageCode();
    String s1 = s;
    if (s.compareTo("en") == 0)
    {
      s1 = "en_GB";
    }
    return ReferenceLanguage.forLocale(s1);
  }

}
