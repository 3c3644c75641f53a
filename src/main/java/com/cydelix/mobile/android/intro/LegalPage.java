/*
 * Names the three legal pages: imprint, terms and privacy.
 */
package com.cydelix.mobile.android.intro;

public enum LegalPage {
    Imprint, Terms, Privacy
}
