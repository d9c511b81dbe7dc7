// Stands in for Google Fit's com.google.android.gms.fitness.result.DataReadResponse: the buckets a history read returns.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.ArrayList;
import java.util.List;

public class DataReadResponse {
    private List<Bucket> mBuckets = new ArrayList<>();

    public List<Bucket> getBuckets() {
        return mBuckets;
    }
}
