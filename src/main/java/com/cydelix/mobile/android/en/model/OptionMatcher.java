package com.cydelix.mobile.android.en.model;

import com.cydelix.mobile.android.en.util.MarkupParser;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Used for parsing and extracting options in selection-based
 * formats, and for matching written options against the pre-
 * processed options.
 */
public final class OptionMatcher {

	/* Source header */
	private String normalized = "";
	private boolean online = true;
	private String source;
	private List options;
	public List tokens;

	/* Current best match information */
	private int bestScore = 0;
	private int currentIndex = 0;
	private int bestIndex = 0;

	/* Selected option for output */
	private Option selected;

	/*
	 * Constructor for the default empty matcher.
	 */
	public OptionMatcher()
	{}

	/*
	 * In the constructor we pre-process the options from
	 * the source text.
	 */
	public OptionMatcher(String option_source, boolean is_online)
	{
		// Offline sources are parsed into answer options; online sources are split into words, and
		// their emphasis goes into tokens. tokens stays null offline.
		this.source = option_source;
		this.online = is_online;

		if(!this.online)
			this.options = MarkupParser.parseAnswers(option_source);
		else {
			this.options = MarkupParser.splitWords(option_source);
			this.tokens = MarkupParser.extractEmphasis(option_source);
		}

		this.normalized = MarkupParser.stripMarkup(option_source);
	}

	/*
	 * Returns the first selectable option, or an empty
	 * option if there is none.
	 */
	public Option firstSelectable()
	{
		// Needs the source constructor, because the default one leaves options null.
		for(Object option: options) {
			Option o = (Option) option;
			if(o.isSelectable())
				return o;
		}
		// The fallback option has empty text and is never selectable.
		return new Option();
	}

	public List selectableOptions()
	{
		List selectable_options = new ArrayList();
		for(Object o: options) {
			Option option = (Option) o;
			if(option.isSelectable())
				selectable_options.add(option);
		}
		return selectable_options;
	}

	/*
	 * Match method, to compare the written text with
	 * a selectable answer option.
	 */
	public MatchResult match(String text)
	{
		// The score and indexes are reset on every call. selected is not, so it can still hold the
		// option from an earlier call.
		bestScore = 0;
		currentIndex = 0;
		bestIndex = 0;

		// need to do string comparison according to the
		// learning language, just in case the customized
		// characters settings are used.
		String lang_code = LanguageManager.getLearningLanguage().getLocaleCode();

		// The locale code is used only by the fallback collator below, which is built for "nb" in
		// place of "no".
		if(lang_code.compareTo("no") == 0) {
			lang_code = "nb";
		}

		// These are collation tailoring rules. With PRIMARY strength, the case and accent variants
		// they group compare equal to their base letter.
		String rspec = "<a=\u00e6=\u00e5=\u00e4=\u00e0=\u00e2=\u0105=\u00e3=\u00e1,A=\u00c6=\u00c5=\u00c4=\u00c0=\u00c2=\u0104=\u00c3=\u00c1<c=\u00e7=\u0107,C=\u00c7=\u0106<e=\u00e8=\u00e9=\u00ea=\u00eb=\u0119,E=\u00c8=\u00c9=\u00ca=\u00cb=\u0118<g=\u011f,G=\u011e<i=\u00ee=\u00ef=\u00ec=\u00ed=\u0131=\u03ca,I=\u00ce=\u00cf=\u00cc=\u00cd=\u0130<l=\u0142,L=\u0141<n=\u0144=\u00f1,N=\u0143=\u00d1<o=\u00f8=\u00f6=\u00f4=\u0153=\u00f2=\u00f3=\u00f5,O=\u00d8=\u00d6=\u00d4=\u0152=\u00d2=\u00d3=\u00d5<s=\u015b=\u015f,S=\u015a=\u015e<ss=\u00df,SS=\u00df<u=\u00f9=\u00fb=\u00fc=\u00fa,U=\u00d9=\u00db=\u00dc=\u00da<y=\u00ff,Y=\u0178<z=\u017a=\u017c,Z=\u0179=\u017b";
		Collator collator = createCollator(lang_code, rspec);
		for(Object item: selectableOptions()) {
			Option o = (Option) item;

			String text_option = o.getText();

			// prepare option text for comparison
			text_option = text_option.trim();

			// compare input word with each option, and see
			// if a perfect option is found. If one is, save
			// the details and break out of the loop
			int compare = collator.compare(text_option, text);
			// Integer.MIN_VALUE marks a perfect match and ends the loop, so options after it are
			// never scored.
			if (compare == 0) {

				bestScore = Integer.MIN_VALUE;
				this.selected = o;
				bestIndex = currentIndex;
				break;
			}

			/*
			 * Count the characters that option and text
			 * have in common from the start.
			 */
			int i = 0;
			// This counts the common prefix one character at a time, e.g. option "house" against
			// text "hose" gives i = 2.
			while(i < text_option.length() && i < text.length()) {
				String os = String.valueOf(text_option.charAt(i));
				String ts = String.valueOf(text.charAt(i));
				compare = collator.compare(os, ts);
				if(compare != 0) break;
				i++;
			}

			/*
			 * If this option was better than anyone, store the
			 * details here, unless the common part covers both
			 * the whole option and the whole text.
			 */
			if(((i < text_option.length() || i < text.length()) && i > bestScore)) {

				bestScore = i;
				this.selected = o;
				bestIndex = currentIndex;
			}
			// Only selectable options are counted, so bestIndex indexes selectableOptions(), not
			// getOptions().
			currentIndex++;
		}

		// check result of comparison
		boolean approved = (this.bestScore == Integer.MIN_VALUE);

		// Only a whole-text collator match is approved; prefix scores never are.
		return new MatchResult(this, bestIndex, bestScore, approved);
	}

	private static Collator createCollator(final String lang_code, final String rspec)
	{
		Collator collator;
		try {
			collator = new RuleBasedCollator(rspec);
		} catch (ParseException e) {
			// fall back to the collator of the language
			collator = Collator.getInstance(new Locale(lang_code));
		}
		// PRIMARY strength applies to the fallback collator as well.
		collator.setStrength(Collator.PRIMARY);
		return collator;
	}

	public String getNormalized()
	{
		return this.normalized;
	}

	public boolean isOnline()
	{
		return this.online;
	}

	public List<Option> getOptions()
	{
		return this.options;
	}

	public Option getSelected()
	{
		// When no match has set an option, the first selectable one is cached and returned.
		if (this.selected == null) {
			this.selected = this.firstSelectable();
		}
		return this.selected;
	}

	public String toString()
	{
		return options.toString();
	}
}
