// Stands in for Google Fit's com.google.android.gms.fitness.RecordingClient: every subscription fails (no Google Play services here).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RecordingClient {

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        return Tasks.forException(Fitness.unavailable());
    }
}
