/*
 * Reports the ID of the default time zone that TimeZone.getDefault currently holds.
 */
package com.zennotro.utils;

import java.util.TimeZone;

public class I18NUtils {

    /**
     * 当前时区的 id，如 "Asia/Shanghai"
     */
    public static String getCurrentTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
