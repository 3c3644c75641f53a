/*
 * Learns the layout of a formatted amount such as "$1,234.56" and writes other numbers in the same
 * layout. parse tries regex templates until one matches, then stores the symbol, its side, both
 * separators and the decimal count. format reuses those fields, so it depends on an earlier
 * successful parse.
 */
package com.cydelix.mobile.android.en.util;

import com.reporting.analytics.ErrorReporter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NumberFormatter {

	private static final String[] groupSeparators = {",", ".", " ", "'"};
	/**
	 * Template 0 puts the symbol before the number and template 1 after it; the number has up to
	 * six integer digits, at most one group separator and exactly the decimal count.
	 */
	private static final String[] patterns = {"(^[^0-9]*)([0-9]{0,3}[%s]?[0-9]{1,3}%s[0-9]{%d}$)",
			                                  "(^[0-9]{0,3}[%s]?[0-9]{1,3}%s[0-9]{%d})([^0-9]*$)"};

	private String groupSeparator;
	private String decimalSeparator;
	private int decimalPlaces = 0;
	private float value = 0;
	private String currencySymbol = "";
	private int symbolPosition;

	/** Detects symbol position, separators and decimal places of a formatted amount. */
	public final boolean parse(String value) {
		try {
			// Search order is symbol side, group separator, a different decimal separator, then 2
			// or 3 decimals, and the first match wins; "$1,234.56" matches at side 0 with "," and
			// "." and 2 decimals, giving symbol "$" and value 1234.56.
			for (int sp = 0; sp <= 1; sp++) {
				for (String gr : groupSeparators) {
					for (String dr : groupSeparators) {
						if(!gr.equals(dr)){
							for (int dp = 2; dp <= 3; dp++) {
								// replaceFirst treats backslashes in its replacement as escapes,
								// so this puts a regex-escaped dot into the pattern.
								final String gr2 = gr.equalsIgnoreCase(".") ? "\\\\." : gr;
								final String dr2 = dr.equalsIgnoreCase(".") ? "\\\\." : dr;
								final String pattern 
								= patterns[sp].replaceFirst("%s", gr2).replaceFirst("%s", dr2).replaceFirst("%d", "" + dp);
								final Matcher findings = Pattern.compile(pattern).matcher(value);
								if(findings.find()) {
									this.symbolPosition = sp;
									groupSeparator = gr;
									decimalSeparator = dr;
									decimalPlaces = dp;
									String valStr = sp == 0? findings.group(2).toString() : findings.group(1).toString();
									currencySymbol = sp == 0? findings.group(1).toString() : findings.group(2).toString();
									this.value = Float.parseFloat(valStr.replace(groupSeparator, "").replace(decimalSeparator, "."));
									return true;
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			ErrorReporter.report(e);
		}
		return false;
	}

	public final String format(Float number) {
		try {
			StringBuilder sb = new StringBuilder();
			final String inputValueStr = number.toString();
			String leadingNumbers = inputValueStr.split("\\.")[0];
			final String trailingNumbers = inputValueStr.split("\\.")[1];
			// A group separator goes in only once, before the last three integer digits, and the
			// minus sign is not counted; -1234.5 gives -1,234.
			if(leadingNumbers.replace("-", "").length() > 3) {
				leadingNumbers = leadingNumbers.substring(0, leadingNumbers.length() - 3) 
						       + groupSeparator 
						       + leadingNumbers.substring(leadingNumbers.length() - 3);
			}
			// Decimals are padded with zeros or truncated, never rounded: with two places, 1234.5
			// gives 50 and 0.125 gives 12.
			if(trailingNumbers.length() < decimalPlaces) {
				sb.append(leadingNumbers).append(decimalSeparator).append(trailingNumbers);
				for(int i = trailingNumbers.length(); i < decimalPlaces; i++) sb.append("0");
			} else {
				sb.append(leadingNumbers).append(decimalSeparator).append(trailingNumbers.substring(0, decimalPlaces));
			}
			if(symbolPosition == 0) {
				sb.insert(0, currencySymbol);
			} else {
				sb.append(currencySymbol);
			}
			return sb.toString();
		} catch(Exception e) {
			throw new NumberFormatException();
		}
	}

	public final float getValue() {
		return value;
	}

	public final String getCurrencySymbol() {
		return currencySymbol;
	}
}
