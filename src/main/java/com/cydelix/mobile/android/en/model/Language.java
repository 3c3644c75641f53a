/*
 * Defines the learning languages as a fixed table that links two-letter locale codes to
 * three-letter uppercase ISO codes, in both directions. fromCode builds a language from a locale
 * code, and getAll builds and caches one instance per ISO code.
 */
package com.cydelix.mobile.android.en.model;

import com.cydelix.mobile.android.en.util.UnknownLanguageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Language extends LanguageBase {

  private static List languages;
  private static Map isoByCode = new HashMap();
  private static Map codeByIso = new HashMap();

  static {
    isoByCode.put("es", "SPA");
    isoByCode.put("fr", "FRA");
    isoByCode.put("en", "ENG");
    isoByCode.put("it", "ITA");
    isoByCode.put("pt", "POR");
    isoByCode.put("sv", "SWE");
    isoByCode.put("de", "DEU");
    isoByCode.put("pl", "POL");
    isoByCode.put("nl", "NLD");
    isoByCode.put("tr", "TUR");
    isoByCode.put("id", "IND");
    isoByCode.put("da", "DAN");
    isoByCode.put("no", "NOR");
    isoByCode.put("ru", "RUS");
    
    codeByIso.put("SPA", "es");
    codeByIso.put("FRA", "fr");
    codeByIso.put("ENG", "en");
    codeByIso.put("ITA", "it");
    codeByIso.put("POR", "pt");
    codeByIso.put("SWE", "sv");
    codeByIso.put("DEU", "de");
    codeByIso.put("POL", "pl");
    codeByIso.put("NLD", "nl");
    codeByIso.put("TUR", "tr");
    codeByIso.put("IND", "id");
    codeByIso.put("DAN", "da");
    codeByIso.put("NOR", "no");
    codeByIso.put("RUS", "ru");
  }
  
  /**
   * Returns a new instance on each call; for example, "de" gives locale code "de" and ISO code
   * "DEU". Codes outside the table, including differently cased ones, throw
   * UnknownLanguageException.
   */
  public static LanguageBase fromCode(String code) {
    if (!isoByCode.containsKey(code)) {
      throw new UnknownLanguageException(code);
    }
    Language language = new Language();
    language.localeCode = code;
    language.isoCode = (String) isoByCode.get(code);
    
    return language;
  }
  
  /**
   * The list is built on the first call, and the same list is returned afterwards. Its order
   * follows the HashMap's key order, so callers that need a particular order sort it.
   */
  public static List getAll() {
    if (languages == null) {
      languages = new ArrayList();
      for (String iso : (Set<String>) codeByIso.keySet()) {
        if (!codeByIso.containsKey(iso)) {
          throw new UnknownLanguageException(iso);
        }
        Language language = new Language();
        language.isoCode = iso;
        language.localeCode = (String) codeByIso.get(iso);
        languages.add(language);
      }
    }

    return languages;
  }
  
}
