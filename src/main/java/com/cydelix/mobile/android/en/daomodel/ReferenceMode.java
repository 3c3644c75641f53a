package com.cydelix.mobile.android.en.daomodel;

/**
 * How the reference-language text of a page's items is shown. Looked up from the page's kindName,
 * upper-cased.
 */
public enum ReferenceMode {
	NONE, SHOW, HIDE, ICON
}
