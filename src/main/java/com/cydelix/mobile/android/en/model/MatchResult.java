package com.cydelix.mobile.android.en.model;

/**
 * Simple encapsulation of the result of matching a typed
 * answer against a set of selectable options.
 */
public final class MatchResult {

	/* Owner */
	final OptionMatcher owner;

	/* Detailed match information */
	public int index;
	public int score;
	public boolean exact;

	/**
	 * exact is expected true only when score holds the Integer.MIN_VALUE perfect-match marker.
	 */
	public MatchResult(OptionMatcher owner, int index, int score, boolean is_exact)
	{
		this.owner = owner;
		this.index = index;
		this.score = score;
		this.exact = is_exact;
	}
}
