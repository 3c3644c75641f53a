/*
 * Wraps an int as a property value that toJson writes as a bare JSON number, so 3 gives 3.
 */
package com.cydelix.mobile.android.en.tracker;

import java.io.Serializable;

public final class IntValue extends JsonValue implements Serializable {
    int value;
    public IntValue(int value) {
        this.value = value;
    }
    @Override
    public final String toJson() {
        return Integer.toString(this.value);
    }
}
