/*
 * Caches a row's child views in its tag; header rows set only headerLabel, and word rows set the
 * other four fields.
 */
package com.cydelix.mobile.android.intro;

import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.mobile.android.en.util.MyImageView;

public final class VocabularyViewHolder {
	TextView headerLabel;
	MyImageView itemImage;
	ImageView audioButton;
	TextView learningLabel;
	TextView referenceLabel;
}
