/*
 * Caches one license row's child views in the row's tag, so a recycled row skips findViewById.
 */
package com.cydelix.mobile.android.intro;

import android.widget.TextView;

import com.cydelix.mobile.android.en.util.MyImageView;

final class LicenseViewHolder {
    TextView titleText;
    TextView authorText;
    TextView licenseText;
    MyImageView image;
}
