package com.cydelix.mobile.android.en.util;

import com.cydelix.mobile.android.en.model.MarkupRange;
import com.cydelix.mobile.android.en.model.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the trainer text markup: "((a|*b|c))" is a gap whose options are split at "|", where a
 * leading "*" marks the correct ones (without any "*" every option is correct), "**bold**" and
 * "__italic__" mark emphasis.
 */
public final class MarkupParser {

	private MarkupParser() {}

	/** Removes gap and emphasis markers, keeping the text. "**der** ((Hund))" gives "der Hund". */
	public static String stripMarkup(String text) {
		return text.replace("((", "").replace("))", "").replace("**", "").replace("__", "");
	}

	/** Ranges in the stripped text; a marker left open runs to the end. */
	public static List extractEmphasis(String text) {
		List ranges = new ArrayList();
		int[] open = {-1, -1};
		int pos = 0;
		for (int i = 0; i < text.length(); i++) {
			String pair = text.substring(i, Math.min(i + 2, text.length()));
			int style = pair.equals("**") ? 0 : pair.equals("__") ? 1 : -1;
			if (style >= 0) {
				if (open[style] >= 0) {
					ranges.add(range(open[style], pos, style));
					open[style] = -1;
				} else {
					open[style] = pos;
				}
				i++;
			} else if (pair.equals("((") || pair.equals("))")) {
				i++;
			} else {
				pos++;
			}
		}
		for (int style = 0; style < 2; style++) {
			if (open[style] >= 0) {
				ranges.add(range(open[style], pos, style));
			}
		}
		return ranges;
	}

	/** The options of one gap segment, which may be wrapped in "**" or quotes. */
	public static List parseAnswers(String source) {
		String text = source.trim();
		String wrap = "";
		while (text.startsWith("**") || text.startsWith("\"")) {
			wrap += text.startsWith("**") ? "**" : "\"";
			text = text.substring(text.startsWith("**") ? 2 : 1);
		}
		text = text.substring(0, text.length() - wrap.length());
		if (text.startsWith("((") && text.endsWith("))")) {
			text = text.substring(2, text.length() - 2);
		}
		String[] answers = text.split("\\|", -1);
		boolean marked = false;
		for (String answer : answers) {
			marked |= isMarked(answer);
		}
		List options = new ArrayList();
		for (String answer : answers) {
			boolean correct = !marked || isMarked(answer);
			String plain = isMarked(answer) ? answer.substring(1) : answer;
			options.add(new Option(wrap + plain + new StringBuilder(wrap).reverse(), correct));
		}
		return options;
	}

	/**
	 * Plain text as words, each but the first keeping its leading space. Emphasis that spans words
	 * is closed and reopened at each word, so "**der Hund**" gives "**der**" and "** Hund**".
	 */
	public static List splitWords(String source) {
		List options = new ArrayList();
		String[] markers = {"**", "__"};
		boolean[] open = {false, false};
		for (String word : source.split("(?= )")) {
			if (word.length() == 0) {
				continue;
			}
			String text = word;
			for (int style = 0; style < 2; style++) {
				boolean startOpen = open[style];
				open[style] ^= (word.split(Pattern.quote(markers[style]), -1).length - 1) % 2 == 1;
				text = (startOpen ? markers[style] : "") + text + (open[style] ? markers[style] : "");
			}
			options.add(new Option(text, true));
		}
		return options;
	}

	private static boolean isMarked(String answer) {
		return answer.startsWith("*") && !answer.startsWith("**");
	}

	private static MarkupRange range(int start, int end, int style) {
		MarkupRange range = new MarkupRange();
		range.start = start;
		range.end = end;
		range.style = style == 1 ? 1 : 0;
		return range;
	}

	/** Strips matching "((" and "))" markers, keeping the enclosed text. */
	public static String processMarkup(String value) {
		MarkupParser parser = new MarkupParser();
		List<MarkupToken> tokens = new ArrayList<MarkupToken>();
		TextToken tt;
		char[] chars = value.toCharArray();
		// Each character becomes its own text token unless it starts "((" or "))", which is
		// consumed as one group token. Example: "a((b))" renders as "ab".
		OUTER: for (int i = 0; i < chars.length; i++) {
			char c1 = chars[i];
			// 0 marks the missing next character at the end, so a trailing "(" or ")" stays as
			// text.
			char c2 = i < (chars.length - 1)? chars[i+1] : 0;
			if(c1 == '(' && c2 == '(') {
				tokens.add(new OpenGroupToken(parser));
				i++;
				continue OUTER;
			}
			if(c1 == ')' && c2 == ')') {
				tokens.add(new CloseGroupToken(parser));
				i++;
				continue OUTER;
			}
			tt = new TextToken(parser);
			tt.setText(String.valueOf(c1));
			tokens.add(tt);
		}
		markGroupPairs(tokens);
		return renderTokens(tokens);
	}

	/**
	 * Pairs an opening with the next group token only if that token is a closing one; text in
	 * between is ignored. For nested "((a((b))c))", only the inner pair is removed, giving
	 * "((abc))".
	 */
	private static void markGroupPairs(List<MarkupToken> tokens) {
		MarkupToken previousToken = null;
		for (MarkupToken token : tokens) {
			if(token.isGroup()) {
				MarkupGroup group = (MarkupGroup) token;
				if(previousToken != null) {
					if(previousToken.isGroup()) {
						 MarkupGroup pGroup = (MarkupGroup) previousToken;
						 if(pGroup.isOpening() && group.isClosing()) {
							 pGroup.setClosed(true);
							 group.setClosed(true);
						 }
					}
				}
				previousToken = token;
			}
		}
	}

	/**
	 * Paired markers render as nothing. Unpaired "((" or "))" stay as literal text.
	 */
	private static String renderTokens(List<MarkupToken> tokens) {
		StringBuilder sb = new StringBuilder();
		for (MarkupToken token : tokens) {
			if(token.isGroup()) {
				MarkupGroup group = (MarkupGroup) token;
				if(group.isClosed()) {
					continue;
				}
			}
			sb.append(token.getText());
		}
		return sb.toString();
	}
}
