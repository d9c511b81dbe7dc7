// Stands in for the Samsung Health Data SDK's HealthDataService (no Samsung Health platform here).
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {

    public void initialize(Context context) {
    }
}
