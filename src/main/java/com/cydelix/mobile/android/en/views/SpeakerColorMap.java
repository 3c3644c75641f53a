/*
 * Maps speaker role codes to color ints read from the app resources. The "" key holds grey, which
 * TrainerItemView uses when a role has no entry. Values are boxed Integers, so callers cast what
 * get returns.
 */
package com.cydelix.mobile.android.en.views;

import android.content.res.Resources;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.AppUtils;

import java.util.HashMap;

final class SpeakerColorMap extends HashMap {
    SpeakerColorMap() {
        Resources res = AppUtils.appContext.getResources();
        this.put("", res.getColor(R.color.speaker_grey));
        this.put("M1", res.getColor(R.color.speaker_orange));
        this.put("F1", res.getColor(R.color.speaker_red));
        this.put("N1", res.getColor(R.color.speaker_green));
        this.put("M2", res.getColor(R.color.speaker_blue));
        this.put("F2", res.getColor(R.color.speaker_purple));
    }
}
