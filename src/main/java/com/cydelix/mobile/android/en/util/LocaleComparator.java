package com.cydelix.mobile.android.en.util;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.LanguageManager;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders trainer items alphabetically by their displayed learning text, by the rules of the
 * learning language and ignoring accents and case, so that words with the same first letter stand
 * together.
 */
public final class LocaleComparator implements Comparator<TrainerItem> {
    private final Collator collator = Collator.getInstance(LanguageManager.getLearningLocale());

    public LocaleComparator() {
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(TrainerItem first, TrainerItem second) {
        return collator.compare(first.getStrippedText(), second.getStrippedText());
    }
}
