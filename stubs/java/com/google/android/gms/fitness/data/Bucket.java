// Stands in for Google Fit's com.google.android.gms.fitness.data.Bucket: the data sets of one time bucket.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class Bucket {
    private List<DataSet> mDataSets = new ArrayList<>();

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
