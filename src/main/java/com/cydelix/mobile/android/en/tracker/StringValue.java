package com.cydelix.mobile.android.en.tracker;

import java.io.Serializable;

public final class StringValue extends JsonValue implements Serializable {
    String value;
    public StringValue(String value) {
        this.value = value;
    }
    @Override
    public final String toJson() {
        // Output is the value between double quotes, e.g. abc gives "abc".
        return "\"" + this.value + "\"";
    }
}
