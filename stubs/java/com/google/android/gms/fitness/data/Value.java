// Stands in for Google Fit's com.google.android.gms.fitness.data.Value: one field's value in a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private float mValue;

    Value(float value) {
        mValue = value;
    }

    public int asInt() {
        return (int) mValue;
    }

    public float asFloat() {
        return mValue;
    }
}
