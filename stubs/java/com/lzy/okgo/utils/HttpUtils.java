// Stand-in for OkGo 3.x HttpUtils (com.lzy.okgo.utils): posts work to the main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    private static final Handler mDelivery = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        mDelivery.post(runnable);
    }
}
