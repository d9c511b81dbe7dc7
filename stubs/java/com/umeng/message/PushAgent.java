// Stands in for Umeng Push's com.umeng.message.PushAgent: registration with a device token kept on the device, and the app's handlers.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * There is no push server here: register() makes up a device token once, keeps it and reports
 * it; no message arrives by itself.
 */
public class PushAgent {
    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent sInstance;

    private Context mAppContext;
    private SharedPreferences mPrefs;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mAppContext = context.getApplicationContext();
        mPrefs = mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One agent per application.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null || sInstance.mAppContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * The token reaches callback.onSuccess on the main thread.
     */
    public void register(final IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.isEmpty()) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(deviceToken);
                }
            }
        });
    }

    /**
     * The device token, "" before register().
     */
    public String getRegistrationId() {
        return mPrefs.getString(KEY_TOKEN, "");
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }
}
