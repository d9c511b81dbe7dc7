// Stands in for Google Fit's com.google.android.gms.fitness.HistoryClient: every read fails (no Google Play services here).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    HistoryClient() {
    }

    /**
     * Ignores the request; fails with API_NOT_CONNECTED where Google Fit reads history.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forException(Fitness.unavailable());
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        return Tasks.forException(Fitness.unavailable());
    }
}
