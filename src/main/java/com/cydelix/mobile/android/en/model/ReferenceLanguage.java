package com.cydelix.mobile.android.en.model;

import com.cydelix.mobile.android.en.util.UnknownLanguageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both maps must stay mirror images: forLocale reads one, getAll reads the other.
 */
public final class ReferenceLanguage extends LanguageBase {

	/* Cached language list and code maps */
	private static List cachedLanguages;
	private static Map localeToCode = new HashMap();
	private static Map codeToLocale = new HashMap();

	/*
	 * Pre-populate the maps by using a static initializer after
	 * the map creation above.
	 */
	static {
		/* Maps from language codes to three-letter codes */
		localeToCode.put("es", "SPA");
		localeToCode.put("fr", "FRA");
		localeToCode.put("en_GB", "ENG");
		localeToCode.put("en_US", "QAE");
		localeToCode.put("it", "ITA");
		localeToCode.put("pt", "POR");
		localeToCode.put("sv", "SWE");
		localeToCode.put("de", "DEU");

		/* Maps from three-letter codes to language codes */
		codeToLocale.put("SPA", "es");
		codeToLocale.put("FRA", "fr");
		codeToLocale.put("ENG", "en_GB");
		codeToLocale.put("QAE", "en_US");
		codeToLocale.put("ITA", "it");
		codeToLocale.put("POR", "pt");
		codeToLocale.put("SWE", "sv");
		codeToLocale.put("DEU", "de");
	}
	
	
	
	public static LanguageBase forLocale(final String localeCode)
	{
		// Only the locale codes listed above are accepted; anything else throws.
		if(!localeToCode.containsKey(localeCode))
			throw new UnknownLanguageException(localeCode);
		LanguageBase language = new ReferenceLanguage();
		language.localeCode = localeCode;
		language.isoCode = (String) localeToCode.get(localeCode);
		return language;
	}

	public static List getAll()
	{
		/* Use a cached list of languages if possible */
		if(cachedLanguages == null) {
			cachedLanguages = new ArrayList();
			for(String isoCode: (Set<String>) codeToLocale.keySet()) {
				List languages = cachedLanguages;

				if(!codeToLocale.containsKey(isoCode))
					throw new UnknownLanguageException(isoCode);
				LanguageBase language = new ReferenceLanguage();
				language.isoCode = isoCode;
				language.localeCode = (String) codeToLocale.get(isoCode);
				languages.add(language);
			}
		}
		return cachedLanguages;
	}
}
