package com.zennotro.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class StrUtil {

    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * null 或 "" 时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 毫秒时间按 pattern 格式化（本地时区）
     */
    public static String formatLongToDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 日期格式化为 yyyy-MM-dd
     */
    public static String formatDateStr(Date date) {
        return formatDateStr(DEFAULT_DATE_PATTERN, date);
    }

    public static String formatDateStr(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按 pattern 解析日期字符串，解析失败返回 null
     */
    public static Date formatStrDate(String pattern, String dateStr) {
        try {
            return new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatCalendarStr(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    public static String formatDecimal(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * 保留两位小数显示，如 3.14
     */
    public static String formatDecimalShow(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 整数千分位显示，如 12,345
     */
    public static String formatIntegerShow(long value) {
        return new DecimalFormat("#,##0").format(value);
    }

    public static boolean checkEmail(String email) {
        return !isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 密码至少 6 位（与注册时的校验一致）
     */
    public static boolean checkPassword(String password) {
        return !isEmpty(password) && password.length() >= 6;
    }
}
