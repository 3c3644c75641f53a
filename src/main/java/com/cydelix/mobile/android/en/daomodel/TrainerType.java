package com.cydelix.mobile.android.en.daomodel;

/**
 * How a page's items are answered. Looked up from the page's modeName, upper-cased.
 */
public enum TrainerType {
	NONE, CHOICEBUTTONS, FILLIN, DICTATEFILLIN, PUZZLEHELPER, SPEAK, WORDORDER
}
