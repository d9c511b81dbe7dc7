/*
 * Reads one day of step data from Samsung Health and reports the total. requestDailyStepCount
 * builds a read request for the count property over a 24-hour window in local time. Its
 * asynchronous result listener sums the count of every record, closes the result and passes the
 * sum to the observer's onChanged. onBinningDataChanged is declared on the observer, but no code
 * here calls it.
 */
package com.zennotro.receiver;

import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.List;

/**
 * 从Samsung Health读取一天的步数：sums the step_count records of the day that starts at the given
 * time and hands the total to the observer.
 */
public class StepCountReader {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private final HealthDataResolver mResolver;
    private final StepCountObserver mObserver;

    public StepCountReader(HealthDataStore store, StepCountObserver observer) {
        mResolver = new HealthDataResolver(store, null);
        mObserver = observer;
    }

    /**
     * @param startTime 当天0点（UTC）的毫秒数
     */
    public void requestDailyStepCount(long startTime) {
        // The window is matched on each record's start time adjusted by its time offset. For
        // startTime 0 the range runs from 0 to 86,400,000.
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType(HealthConstants.StepCount.HEALTH_DATA_TYPE)
                .setProperties(new String[]{HealthConstants.StepCount.COUNT})
                .setLocalTimeRange(HealthConstants.StepCount.START_TIME, HealthConstants.StepCount.TIME_OFFSET,
                        startTime, startTime + ONE_DAY)
                .build();
        mResolver.read(request).setResultListener(new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
            @Override
            public void onResult(HealthDataResolver.ReadResult result) {
                // With no records the loop does nothing and the observer receives 0.
                int count = 0;
                try {
                    for (HealthData data : result) {
                        count += data.getInt(HealthConstants.StepCount.COUNT);
                    }
                } finally {
                    // The finally block closes the result even if reading a record throws. In that
                    // case onChanged is not reached.
                    result.close();
                }
                mObserver.onChanged(count);
            }
        });
    }

    public interface StepCountObserver {
        void onChanged(int count);

        void onBinningDataChanged(List<StepBinningData> binningDataList);
    }

    /**
     * 分时段的步数（暂无数据来源）
     */
    public static class StepBinningData {
    }
}
