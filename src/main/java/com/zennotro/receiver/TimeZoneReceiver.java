/*
 * Turns the system broadcast into a TimeZoneEvent posted on the default EventBus. It ignores the
 * Intent's contents, so every subscriber to that event reacts to any delivery.
 */
package com.zennotro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennotro.utils.EventBusContract;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统时区改变：MainActivity 收到 TimeZoneEvent 后重新上传时区并刷新计划列表
 */
public class TimeZoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new EventBusContract.TimeZoneEvent());
    }
}
