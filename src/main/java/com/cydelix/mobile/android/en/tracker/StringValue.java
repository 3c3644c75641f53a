package com.cydelix.mobile.android.en.tracker;

import java.io.Serializable;

import org.json.JSONObject;

public final class StringValue extends JsonValue implements Serializable {
    String value;
    public StringValue(String value) {
        this.value = value;
    }
    @Override
    public final String toJson() {
        // Output is the value as a JSON string, e.g. a"b gives "a\"b".
        return JSONObject.quote(this.value);
    }
}
