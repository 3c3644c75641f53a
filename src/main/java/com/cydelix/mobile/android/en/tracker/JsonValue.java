/*
 * Base type for event property values; each subclass renders its own JSON text.
 */
package com.cydelix.mobile.android.en.tracker;

import java.io.Serializable;

public abstract class JsonValue implements Serializable {
    public abstract String toJson();
}
