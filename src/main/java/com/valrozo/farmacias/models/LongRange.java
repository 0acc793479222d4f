/*
 * Holds a min and max read from the required "min" and "max" JSON keys; a missing key throws
 * JSONException.
 */
package com.valrozo.farmacias.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LongRange {

    private long min;
    private long max;

    public LongRange(JSONObject json) throws JSONException {
        this.min = json.getLong("min");
        this.max = json.getLong("max");
    }

    public long getMax() {
        return max;
    }

    public long getMin() {
        return min;
    }
}
