package com.cydelix.mobile.android.en.util;

import java.util.ArrayList;
import java.util.List;

public final class MarkupParser2 {

	private MarkupParser2() {}

	/** Strips matching "((" and "))" markers, keeping the enclosed text. */
	public static String processMarkup(String value) {
		MarkupParser2 parser = new MarkupParser2();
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
