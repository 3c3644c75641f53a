/*
 * Maps each LegalPage ordinal to a fixed number from 1 to 3 in declaration order. Each assignment
 * catches NoSuchFieldError, so a constant absent at run time leaves its slot at 0 instead of
 * failing class initialisation.
 */
package com.cydelix.mobile.android.intro;

final class LegalPageSwitchMap {
    static final int[] $SwitchMap$com$cydelix$mobile$android$en$LegalPage = new int[LegalPage.values().length];

    static {
        try {
            $SwitchMap$com$cydelix$mobile$android$en$LegalPage[LegalPage.Imprint.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cydelix$mobile$android$en$LegalPage[LegalPage.Terms.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cydelix$mobile$android$en$LegalPage[LegalPage.Privacy.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

    LegalPageSwitchMap() {

    }
}
