/*
 * Replaces placeholder strings in a text with per-language variants taken from Android string
 * resources.
 */
package com.cydelix.mobile.android.en.model;

import android.content.Context;
import android.content.res.Resources;

public final class LangVarResolver {
  private String language;
  private String text;
  private Resources resources;
  private String packageName;

  public static LangVarResolver create(String text, String language, Context context) {
    return new LangVarResolver(text, language, context);
  }
  
  /**
   * The language "qae" is treated as "eng" for resource lookup.
   */
  private LangVarResolver(String text, String language, Context context) {
    this.text = text;
    
    if (language.equalsIgnoreCase("qae")) {
      this.language = "eng";
    } else {
      this.language = language;
    }
    
    resources = context.getResources();
    packageName = context.getPackageName();
  }
  
  /**
   * Walks langvar0, langvar1 and so on, stopping at the first index with no resource. Each base
   * string is replaced with its langvarN_<language> variant, or with itself when no variant
   * exists. For example, with language "SPA", langvar0 is looked up as langvar0_spa.
   */
  public final String resolve() {
    boolean found = true;
    int i = 0;
    
    do {
      // Load the base string to be substituted
      String keyEnglishLangVar = "langvar" + i;
      int resId = resources.getIdentifier(keyEnglishLangVar, "string", packageName);
      String sEngLangVar = resId == 0 ? null : resources.getString(resId);
      if (sEngLangVar != null) {
        // Load the substitute in this language
        String keyLangVar = "langvar" + i + "_" + language.toLowerCase();
        resId = resources.getIdentifier(keyLangVar, "string", packageName);
        String sLangVar = resId == 0 ? sEngLangVar : resources.getString(resId);
        
        // Do the substitution
        this.text = text.replace(sEngLangVar, sLangVar);
        // A second pass replaces the lowercase form of the base string with the lowercase variant.
        this.text = text.replace(sEngLangVar.toLowerCase(), sLangVar.toLowerCase());
        found = true;
      } else {
        found = false;
      }
      i++;
    } while (found);
    
    return this.text;
  }
}
