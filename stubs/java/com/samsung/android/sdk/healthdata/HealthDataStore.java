// Stands in for the Samsung Health Data SDK's HealthDataStore: connecting always reports that Samsung Health is not installed.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {
    private Context mContext;
    private ConnectionListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HealthDataStore(Context context, ConnectionListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Reports onConnectionFailed(PLATFORM_NOT_INSTALLED, no resolution) on the main thread,
     * after the caller has returned.
     */
    public void connectService() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onConnectionFailed(new HealthConnectionErrorResult(
                            HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, false));
                }
            }
        });
    }

    public void disconnectService() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
