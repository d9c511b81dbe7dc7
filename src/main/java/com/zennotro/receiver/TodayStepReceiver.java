package com.zennotro.receiver;

import android.content.Context;
import android.content.Intent;

import com.zennotro.base.ZennotroApplication;
import com.today.step.lib.BaseClickBroadcast;

public class TodayStepReceiver extends BaseClickBroadcast {

    private static final String TAG = "TodayStepReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires the receiver to run inside ZennotroApplication; any other application
        // class throws ClassCastException.
        ZennotroApplication mApplication = (ZennotroApplication) context.getApplicationContext();
        // 点击计步通知：如同点击桌面图标，打开应用
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }
}
