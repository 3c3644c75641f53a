/*
 * Records rate-us menu item events, shown or selected, with the displayed text and three fixed
 * properties through EventTracker.trackWithProperties.
 */
package com.cydelix.mobile.android.en.tracker;

import java.util.HashMap;

public final class RateUsTracker {

    public static void trackShown(String text) {
        // The category mobile:rate_us:item gives both events priority 2.
        RateUsTracker.track("mobile:rate_us:item:shown", text);
    }

    public static void trackSelected(String text) {
        RateUsTracker.track("mobile:rate_us:item:selected", text);
    }

    private static void track(String name, String text) {
        HashMap<String,JsonValue> properties = new HashMap<String,JsonValue>();
        // The displayed text is stored as given; the other three values are the same for every
        // call.
        properties.put("item_text", new StringValue(text));
        properties.put("item_text_english", new StringValue("rate now"));
        properties.put("strategy", new StringValue("menu_only"));
        properties.put("placement", new StringValue("dashboard_menu"));

        EventTracker.trackWithProperties(name, properties);
    }
}
