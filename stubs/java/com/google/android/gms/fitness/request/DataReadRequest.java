// Stands in for Google Fit's com.google.android.gms.fitness.request.DataReadRequest: an aggregated history read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private List<Object> mAggregateInputs = new ArrayList<>();
    private List<DataType> mAggregateOutputs = new ArrayList<>();
    private long mBucketDurationMillis;
    private long mStartTimeMillis;
    private long mEndTimeMillis;

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private DataReadRequest mRequest = new DataReadRequest();

        public Builder aggregate(DataSource input, DataType output) {
            mRequest.mAggregateInputs.add(input);
            mRequest.mAggregateOutputs.add(output);
            return this;
        }

        public Builder aggregate(DataType input, DataType output) {
            mRequest.mAggregateInputs.add(input);
            mRequest.mAggregateOutputs.add(output);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            mRequest.mBucketDurationMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mRequest.mStartTimeMillis = unit.toMillis(start);
            mRequest.mEndTimeMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Returns the request unchecked; Google Fit's build throws IllegalStateException for a
         * missing or reversed time range, or for aggregation without a bucketing such as
         * bucketByTime.
         */
        public DataReadRequest build() {
            return mRequest;
        }
    }
}
