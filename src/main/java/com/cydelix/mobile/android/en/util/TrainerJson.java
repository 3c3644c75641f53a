/*
 * Holds a trainer as a JSON object, either wrapped as given or built from its fields with an empty
 * items array. Each entry of items pairs a serialized TrainerItem under "item" with a "repeat"
 * flag and a "group_nr". Group titles and group image ids sit in separate arrays indexed by group.
 * getItems caches the items array on first use, and addItem and markRepeat edit that cached array
 * in place.
 */
package com.cydelix.mobile.android.en.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.reporting.analytics.ErrorReporter;

/**
 * Wraps a trainer JSON object with trainer_type, title, interaction_mode, translation_mode, items,
 * group_title and group_image. Getters never throw: JSON errors go to ErrorReporter.report and a
 * default value is returned.
 */
public final class
TrainerJson {
    private JSONObject json;
    /**
     * Filled on the first getItems call; an object without a valid items array gets a fresh empty
     * one, and the error is reported once.
     */
    private JSONArray itemsCache;

    public TrainerJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Creates a trainer with no group titles and no group images.
     */
    public TrainerJson(String trainerType, String title,
                       String interactionMode, String translationMode) {
        this(trainerType, title, interactionMode, translationMode,
                new ArrayList());

    }

    /**
     * Creates a trainer with the given group titles and no group images.
     */
    public TrainerJson(String trainerType, String title,
                       String interactionMode, String translationMode, List groupTitle) {
        this(trainerType, title, interactionMode, translationMode, groupTitle,
                new ArrayList());
    }

    /**
     * groups must hold titles as strings and groupImage must hold image ids as Integers; any other
     * element type fails with ClassCastException while the lists are copied.
     */
    public TrainerJson(String trainerType, String title,
                       String interactionMode, String translationMode,
                       List groups, List groupImage) {
        json = new JSONObject();
        try {
            json.put("trainer_type", trainerType);
            json.put("title", title);
            json.put("interaction_mode", interactionMode);
            json.put("translation_mode", translationMode);
            json.put("items", new JSONArray());
            JSONArray titleArray = new JSONArray();
            for (String group : (List<String>) groups)
                titleArray.put(group);
            json.put("group_title", titleArray);
            JSONArray imageArray = new JSONArray();
            for (Integer imageId : (List<Integer>) groupImage)
                imageArray.put(imageId.intValue());
            json.put("group_image", imageArray);
        } catch (JSONException e) {
            ErrorReporter.report(e);

        }
    }

    private String getStringOrEmpty(String jsonPart) {
        try {
            // A missing key gives the empty string without a report; only a failing read is
            // reported.
            return json.has(jsonPart) ? json.getString(jsonPart) : "";
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return "";
    }

    public final String getTrainerType() {
        return getStringOrEmpty("trainer_type");
    }

    public final String getTitle() {
        return getStringOrEmpty("title");
    }

    public final String getInteractionMode() {
        return getStringOrEmpty("interaction_mode");
    }

    public final String getTranslationMode() {
        return getStringOrEmpty("translation_mode");
    }

    public final JSONArray getItems() {
        if (itemsCache != null)
            return itemsCache;

        try {
            itemsCache = json.getJSONArray("items");
        } catch (JSONException e) {
            ErrorReporter.report(e);
            itemsCache = new JSONArray();
        }

        return itemsCache;
    }

    public final TrainerItem getItem(int index) {
        TrainerItem item = null;

        try {
            // The index runs over the items array in insertion order; an index out of range or an
            // entry without an item object is reported and gives null.
            JSONObject object = getItems().getJSONObject(index)
                    .getJSONObject("item");
            item = TrainerItem.fromJson(object);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return item;
    }

    public final boolean isRepeat(int index) {
        boolean repeat = false;

        try {
            JSONObject object = getItems().getJSONObject(index);
            // A missing repeat flag or a bad index gives false.
            repeat = object.getBoolean("repeat");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return repeat;
    }

    public final int getGroupNumber(int index) {
        int groupNumber = 0;

        try {
            JSONObject object = getItems().getJSONObject(index);
            groupNumber = object.getInt("group_nr");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return groupNumber;
    }

    public final int getGroupTitleCount() {
        int size = 0;

        try {
            // Counts the group_title array, not the groups used by items; a missing array gives 0.
            JSONArray titles = json.getJSONArray("group_title");
            size = titles.length();
        } catch (JSONException e) {

            ErrorReporter.report(e);
        }

        return size;
    }

    public final String getGroupTitle(int index) {
        String title = "";

        try {
            JSONArray titles = json.getJSONArray("group_title");
            title = titles.getString(index);
        } catch (JSONException e) {

            ErrorReporter.report(e);
        }

        return title;
    }

    public final int getGroupImage(int index) {
        int imageId = 0;

        try {
            JSONArray images = json.getJSONArray("group_image");
            imageId = images.getInt(index);
        } catch (JSONException e) {

            ErrorReporter.report(e);
        }

        return imageId;
    }

    public final void addItem(TrainerItem item, boolean repeat, int group) {

        try {
            JSONArray items = getItems();
            JSONObject object = new JSONObject();

            // Each entry gets the layout the getters read: repeat, item from item.toJson(), and
            // group_nr; a JSON error leaves the array unchanged.
            object.put("repeat", repeat);
            object.put("item", item.toJson());
            object.put("group_nr", group);

            items.put(object);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

    }

    public final void markRepeat(long id) {

        try {
            JSONArray items = getItems();
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.getJSONObject(i);
                JSONObject item = object.getJSONObject("item");
                // Only the first entry whose item id equals id is flagged, and no match changes
                // nothing. An entry without item or id aborts the scan with a report.
                if (item.getLong("id") == id) {
                    object.put("repeat", true);
                    break;
                }
            }

        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

    }

    /**
     * Returns the held object itself rather than a copy.
     */
    public final JSONObject getJson() {
        return json;
    }

}
