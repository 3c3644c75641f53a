package com.cydelix.mobile.android.en.daomodel;

/**
 * A LANGUAGE_MAP row: for one trainer item (or page) id, which reference languages it is given
 * in (1) or not (0). Content queries keep only rows whose column for the reference language is
 * set, so an item stored later needs its reference too.
 */
public class ItemReference {
	private Long id;
	private int[] languages = new int[Course.REFERENCE_LANGUAGES.length];

	public ItemReference() {
	}

	/** flags holds one 0/1 value per reference language, in the order of Course.REFERENCE_LANGUAGES. */
	public ItemReference(Long id, int[] flags) {
		this.id = id;
		this.languages = flags;
	}

	/** The reference of an item: set for each reference language the item has a text in. */
	public ItemReference(TrainerItem item) {
		this.id = item.getId();
		String[] texts = { item.getReferenceTextEng(), item.getReferenceTextQae(), item.getReferenceTextSpa(),
				item.getReferenceTextFra(), item.getReferenceTextDeu(), item.getReferenceTextIta(),
				item.getReferenceTextPor(), item.getReferenceTextSwe() };
		for (int i = 0; i < texts.length; i++) {
			languages[i] = (texts[i] == null || texts[i].length() == 0) ? 0 : 1;
		}
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	final int[] getLanguages() {
		return languages;
	}
}
