/*
 * Builds one analytics event. The constructor lays the caller's properties over default language,
 * locale and optional uuid entries and stamps two UTC times. toJson builds a JSON object by hand
 * from the name, the priority (written as version), each property and created_at. getFileName
 * gives each event its own storage name. Events are stored through Java serialization, so every
 * property value must be a JsonValue, which is itself Serializable.
 */
package com.cydelix.mobile.android.en.tracker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.UserPreferences;

public final class Event implements Serializable {

    public String name;
    /**
     * A raw map from String keys to JsonValue values; toJson casts both, so an entry of any other
     * type makes it throw ClassCastException.
     */
    public HashMap properties;
    public String createdAt;
    /**
     * Starts at 1; EventTracker overwrites it from its category table, and toJson emits it under
     * the key version.
     */
    public int priority = 1;

    private String timestamp;

    public Event(String name, HashMap properties) {
        this.name = name;

        HashMap defaultProperties = new HashMap();
        defaultProperties.put("reference_language_alpha3", new StringValue(LanguageManager.getReferenceLanguage().getIsoCode()));
        defaultProperties.put("learn_language_alpha3", new StringValue(LanguageManager.getLearningLanguage().getIsoCode()));
        defaultProperties.put("locale", new StringValue(LanguageManager.getReferenceLanguage().getLocaleCode()));
        String uuid = UserPreferences.getInstance().getCydelixUuid();
        if (uuid != null && uuid.length() > 0) {
            defaultProperties.put("uuid", new StringValue(uuid));
        }

        HashMap mergedProperties = new HashMap();
        mergedProperties.putAll(defaultProperties);
        // Caller entries are added last, so a caller key such as locale replaces the default
        // value.
        mergedProperties.putAll(properties);

        this.properties = mergedProperties;

        // Gives seconds precision plus a numeric zone offset, which is +0000 here because the zone
        // is UTC.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.createdAt = isoFormat.format(new Date());

        // Gives millisecond precision with no zone marker and is used only by getFileName, so two
        // events of the same name made in different milliseconds get different files.
        SimpleDateFormat isoFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        isoFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timestamp = isoFormat2.format(new Date());
    }

    public final String toJson() {
        String jsonName = Event.toJsonField("name", new StringValue(this.name));
        String jsonVersion = Event.toJsonField("version", new IntValue(this.priority));

        StringBuilder jsonProperties = new StringBuilder();
        Set keys = this.properties.keySet();
        // Each property is followed by a comma, which is why created_at is later appended with no
        // comma before it; the key order follows the HashMap and is not fixed.
        for (Object k : keys) {
          String key = (String)k;
          JsonValue value = (JsonValue)this.properties.get(key);
          String jsonProperty = Event.toJsonField(key, value);
          jsonProperties.append(jsonProperty).append(",");
        }

        String jsonCreatedAt = Event.toJsonField("created_at", new StringValue(this.createdAt));

        StringBuilder res = new StringBuilder("{");
        res.append(jsonName).append(",");
        res.append(jsonVersion).append(",");
        res.append(jsonProperties);
        res.append(jsonCreatedAt);
        res.append("}");

        return res.toString();
    }

    private static String toJsonField(String key, JsonValue value) {
        return JSONObject.quote(key) + ": " + value.toJson();
    }

    public final String getFileName() {
        // Starts with btracker, the prefix EventStorage.loadAll filters on, followed by the name
        // and the millisecond timestamp.
        return "btracker" + "_" + this.name + "_" + this.timestamp;
    }

}
