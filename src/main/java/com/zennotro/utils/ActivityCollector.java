/*
 * Static list of live activities that addActivity and removeActivity keep up to date.
 * removeAllActivity finishes each one not already finishing and then empties the list. The list
 * allows duplicates, and removeActivity drops only the first matching entry. The list is shared
 * across the process and has no synchronization.
 */
package com.zennotro.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的页面，退出登录时统一关闭
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void removeAllActivity() {
        // finish() of an activity may call removeActivity, so a copy is walked
        List<Activity> list = new ArrayList<>(activities);
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop leaves the list empty even if some activity never removed
        // itself.
        activities.clear();
    }
}
