// Stands in for Google Fit's com.google.android.gms.fitness.data.DataSet: the data points read from one source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private List<DataPoint> mDataPoints = new ArrayList<>();

    public boolean isEmpty() {
        return mDataPoints.isEmpty();
    }

    public List<DataPoint> getDataPoints() {
        return mDataPoints;
    }
}
