// Stands in for the Samsung Health Data SDK's HealthDataResolver: reads find no records (no Samsung Health platform here).
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads from no store: each read answers with an empty ReadResult of the requested type, and the
 * request's properties and time range are never consulted.
 */
public class HealthDataResolver {
    private HealthDataStore mStore;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mStore = store;
    }

    /**
     * The empty result reaches the listener on the main thread.
     */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        return new PostedResultHolder<>(new ReadResult(request.getDataType(), new ArrayList<HealthData>()));
    }

    public static class ReadRequest {
        private String mDataType;
        private String[] mProperties;
        private String mStartTimeProperty;
        private String mTimeOffsetProperty;
        private long mStartTime;
        private long mEndTime;

        public String getDataType() {
            return mDataType;
        }

        public static class Builder {
            private ReadRequest mRequest = new ReadRequest();

            public Builder setDataType(String dataType) {
                mRequest.mDataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                mRequest.mProperties = properties;
                return this;
            }

            public Builder setLocalTimeRange(String startTimeProperty, String timeOffsetProperty, long startTime, long endTime) {
                mRequest.mStartTimeProperty = startTimeProperty;
                mRequest.mTimeOffsetProperty = timeOffsetProperty;
                mRequest.mStartTime = startTime;
                mRequest.mEndTime = endTime;
                return this;
            }

            public ReadRequest build() {
                return mRequest;
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult implements Iterable<HealthData> {
        private String mDataType;
        private List<HealthData> mRecords;

        ReadResult(String dataType, List<HealthData> records) {
            mDataType = dataType;
            mRecords = records;
        }

        public String getDataType() {
            return mDataType;
        }

        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Iterator<HealthData> iterator() {
            return mRecords.iterator();
        }

        /**
         * Does nothing here, since the records are only an in-memory list.
         */
        public void close() {
        }
    }
}
