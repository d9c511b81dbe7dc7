// Stands in for the Samsung Health Data SDK's HealthData: one record's properties.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

/**
 * Values live in a map, and a key that was never put reads as 0.
 */
public class HealthData {
    private Map<String, Object> mValues = new HashMap<>();

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public int getInt(String key) {
        Object value = mValues.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String key) {
        Object value = mValues.get(key);
        return value == null ? 0 : ((Number) value).longValue();
    }
}
