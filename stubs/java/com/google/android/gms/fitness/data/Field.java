// Stands in for Google Fit's com.google.android.gms.fitness.data.Field: a named value of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_FLOAT = 2;

    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);
    public static final Field FIELD_CALORIES = new Field("calories", FORMAT_FLOAT);

    private final String mName;
    private final int mFormat;

    private Field(String name, int format) {
        mName = name;
        mFormat = format;
    }

    public String getName() {
        return mName;
    }

    public int getFormat() {
        return mFormat;
    }
}
