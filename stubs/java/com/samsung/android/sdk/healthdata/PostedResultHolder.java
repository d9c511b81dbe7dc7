// Part of the Samsung Health Data SDK stand-in: a HealthResultHolder whose result is known and posted to the main thread.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

class PostedResultHolder<T extends HealthResultHolder.BaseResult> implements HealthResultHolder<T> {
    private final T mResult;

    PostedResultHolder(T result) {
        mResult = result;
    }

    @Override
    public void setResultListener(final ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(mResult);
            }
        });
    }
}
