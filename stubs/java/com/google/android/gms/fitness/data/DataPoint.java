// Stands in for Google Fit's com.google.android.gms.fitness.data.DataPoint: the values of one data type.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class DataPoint {
    private DataType mDataType;
    private Map<String, Value> mValues = new HashMap<>();

    DataPoint(DataType dataType) {
        mDataType = dataType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public Value getValue(Field field) {
        Value value = mValues.get(field.getName());
        return value == null ? new Value(0) : value;
    }
}
