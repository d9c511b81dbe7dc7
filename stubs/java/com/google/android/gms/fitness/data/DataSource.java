// Stands in for Google Fit's com.google.android.gms.fitness.data.DataSource: where data comes from.
package com.google.android.gms.fitness.data;

public class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private String mAppPackageName;
    private DataType mDataType;
    private int mType;
    private String mStreamName;

    public DataType getDataType() {
        return mDataType;
    }

    public static final class Builder {
        private DataSource mSource = new DataSource();

        public Builder setAppPackageName(String packageName) {
            mSource.mAppPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mSource.mDataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            mSource.mType = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mSource.mStreamName = streamName;
            return this;
        }

        /**
         * No checks here; Google Fit's build throws IllegalStateException when the data type or
         * type is unset.
         */
        public DataSource build() {
            return mSource;
        }
    }
}
