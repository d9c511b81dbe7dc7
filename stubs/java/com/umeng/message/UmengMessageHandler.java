// Stands in for Umeng Push's com.umeng.message.UmengMessageHandler: what the app does with an arriving message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /**
     * A message the app handles itself (after_open "go_custom" / a custom payload).
     */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * A message shown as a notification.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
