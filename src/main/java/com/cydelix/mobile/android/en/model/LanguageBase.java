package com.cydelix.mobile.android.en.model;

import java.util.Locale;

/**
 * Represents a language, consisting of the app specific "language code"
 * and the associated ISO language code.
 */
public abstract class LanguageBase implements Comparable {
  protected String isoCode;
  protected String localeCode;
  
  /**
   * Orders languages by the names that LanguageManager.getLanguageName returns, not by code.
   */
  @SuppressWarnings("unchecked")
  @Override
  public int compareTo(Object another) {
    LanguageBase lang1 = this;
    LanguageBase lang2 = (LanguageBase) another;
    return LanguageManager.getLanguageName(lang1).compareTo(LanguageManager.getLanguageName(lang2));
  }
  
  public final String getLocaleCode() {
    return localeCode;
  }
  
  public final String getIsoCode() {
    return isoCode;
  }
  
  /**
   * True when this locale code starts with the first two letters of the other's; for example,
   * "pt_BR" shares with "pt". The other code needs at least two characters.
   */
  public final boolean sharesLanguage(LanguageBase other) {
    return this.localeCode.startsWith(other.localeCode.substring(0, 2));
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof LanguageBase) {
      LanguageBase otherLang = (LanguageBase) other;
      
      return this.localeCode.equals(otherLang.localeCode) && this.isoCode.equals(otherLang.isoCode);
    }
    return false;
  }

  /**
   * Splits the locale code at "_", so "pt_BR" gives language "pt" and country "BR", and "es" gives
   * a language-only Locale.
   */
  public final Locale toLocale() {
    Locale l;
    String[] split = localeCode.split("_");
    if (split.length == 1) {
      l = new Locale(split[0]);
    } else {
      l = new Locale(split[0], split[1]);
    }
    return l;
  }
}
