/*
 * Checks how the trainer's markup is read: a double-parenthesised, pipe-separated choice becomes
 * an OptionMatcher, and emphasis markers become style ranges. A star marks the correct options of
 * a choice; with no star, every option counts as correct, and matching ignores the umlaut.
 * Emphasis ranges are counted in the text after the markup is stripped, with style 0 for double
 * stars and style 1 for double underscores. When the text is split into words, each word carries
 * its own ranges, counted from the word's first character.
 */
package com.cydelix.mobile.android.en.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydelix.mobile.android.en.data.TestDataLayer;
import com.cydelix.mobile.android.en.model.MarkupRange;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.PopupTextParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The trainer markup as the gaps, choice buttons and styled texts read it. */
@RunWith(RobolectricTestRunner.class)
public class MarkupParserTest {

	@Test
	public void aStarMarksTheRightChoicesAndWithoutOneEveryAnswerCounts() throws Exception {
		// Only this test starts the test data layer, and it does so before any parser is built.
		TestDataLayer.start();
		// The cast succeeds, so the first plain segment is the choice itself and not the words in
		// front of it.
		OptionMatcher choice = (OptionMatcher) new PopupTextParser("Das ist ((dein|*mein)) Haus.").getPlainSegments().get(0);
		assertEquals(2, choice.getOptions().size());
		// The starred option is listed second but is the first selectable one, and its text has
		// lost the star.
		assertEquals("mein", choice.firstSelectable().getText());
		// Once any option is starred, an unstarred option is no longer an exact match.
		assertFalse(choice.match("dein").exact);
		assertTrue(choice.match("mein").exact);

		OptionMatcher typed = (OptionMatcher) new PopupTextParser("der ((Hund|Köter))").getPlainSegments().get(0);
		// With no star, both options stay selectable.
		assertEquals(2, typed.selectableOptions().size());
		// "Koter" matches "Köter" exactly, so the umlaut makes no difference to the match.
		assertTrue(typed.match("Koter").exact);
	}

	@Test
	public void emphasisIsCountedInTheTextWithoutMarkupAndSpansTheWordsItCovers() {
		// Both the double stars and the double parentheses are removed, leaving the words and
		// their spaces.
		assertEquals("der Hund", MarkupParser.stripMarkup("**der** ((Hund))"));
		List ranges = MarkupParser.extractEmphasis("**der** __((Hund))__");
		// In "der Hund", the bold "der" covers indices 0 to 3 with style 0; the underlined "Hund"
		// starts after the space at index 3, so it covers 4 to 8 with style 1.
		assertEquals("0-3:0 4-8:1", range(ranges, 0) + " " + range(ranges, 1));
		// The words come out as "Ich", " mag", " den" and " Hund", each after the first keeping
		// its leading space.
		List words = MarkupParser.splitWords("Ich **mag den** Hund");
		assertEquals(" mag", ((Option) words.get(1)).getText());
		// In " mag", the space lies outside the stars, so its emphasis starts at 1 and ends at 4.
		assertEquals("1-4:0", range(((Option) words.get(1)).getTokens(), 0));
		// The space between "mag" and "den" lies inside the stars, so the range for " den" covers
		// the whole word, 0 to 4.
		assertEquals("0-4:0", range(((Option) words.get(2)).getTokens(), 0));
		// " Hund" lies outside the emphasis and has no ranges.
		assertEquals(0, ((Option) words.get(3)).getTokens().size());
	}

	/**
	 * Writes a range as start-end:style, so a whole group of ranges can be checked against a
	 * single string.
	 */
	private static String range(List ranges, int index) {
		MarkupRange range = (MarkupRange) ranges.get(index);
		return range.start + "-" + range.end + ":" + range.style;
	}
}
