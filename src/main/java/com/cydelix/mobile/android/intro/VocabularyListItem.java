/*
 * Holds one vocabulary list row: either a section header with a title, or a word with its
 * alternate flag. isSectionHeader tells which fields are set, and the rest stay null or false.
 */
package com.cydelix.mobile.android.intro;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;

public final class VocabularyListItem {
	private TrainerItem word;
	private String sectionTitle;
	private boolean sectionHeader;
	private boolean alternate;
	
	public VocabularyListItem(TrainerItem word, boolean alternate) {
		this.alternate = alternate;
		this.word = word;
		this.sectionHeader = false;
	}
	
	public VocabularyListItem(String sectionTitle) {

		// umlauts are grouped under their base letter
		switch (sectionTitle) {
		// Only the uppercase Ä, Ö and Ü are mapped, which fits titles that buildRowItems
		// uppercases first; a null title would throw at the switch.
		case "Ä":
			this.sectionTitle = "A";
			break;
		case "Ö":
			this.sectionTitle = "O";
			break;
		case "Ü":
			this.sectionTitle = "U";
			break;
		default:
			this.sectionTitle = sectionTitle;
			break;
		}

		this.sectionHeader = true;
	}

	public TrainerItem getWord() {
		return word;
	}
	public String getSectionTitle() {
		return sectionTitle;
	}
	public boolean isSectionHeader() {
		return sectionHeader;
	}
	public boolean isAlternate() {
		return alternate;
	}
	
}
