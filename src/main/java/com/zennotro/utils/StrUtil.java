/*
 * Static helpers for date and number text, input checks and password hashing. Each date method
 * builds a new SimpleDateFormat per call, using the default locale and time zone. Passwords are
 * stored as "salt:hash". The public hashPassword draws a random salt. matchesPassword reuses the
 * salt in front of the colon to hash the typed password again, then compares the whole strings.
 */
package com.zennotro.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class StrUtil {

    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Accepts a local part of letters, digits and ._%+-, an @, a domain, and a final dot followed
     * by at least two letters.
     */
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** hashPassword 的结果：16 字节的盐与 256 位的哈希，各为 Base64 */
    private static final Pattern PASSWORD_HASH_PATTERN =
            Pattern.compile("^[A-Za-z0-9+/]{22}==:[A-Za-z0-9+/]{43}=$");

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
            // Callers get null on a parse failure and must handle it; the stack trace is only
            // printed.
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

    /**
     * 本地只存密码的加盐哈希（"盐:哈希"），不存明文
     */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // The salt kept in the result is its Base64 text, not the raw bytes.
        return hashPassword(password, Base64.encodeToString(salt, Base64.NO_WRAP));
    }

    /**
     * stored 是否为 hashPassword 的结果（早先的版本存的是明文）
     */
    public static boolean isPasswordHash(String stored) {
        // Matches only the exact shape: 16 salt bytes encode to 24 Base64 characters ending in
        // "==", and 32 hash bytes encode to 44 ending in one "=".
        return PASSWORD_HASH_PATTERN.matcher(stored).matches();
    }

    /**
     * stored 为 hashPassword 的结果；"" 或其他值都不匹配
     */
    public static boolean matchesPassword(String password, String stored) {
        // The salt is everything before the first colon. "" or a string without a colon gives -1
        // and a leading colon gives 0; both are rejected before any hashing.
        int colon = stored.indexOf(':');
        return colon > 0 && stored.equals(hashPassword(password, stored.substring(0, colon)));
    }

    private static String hashPassword(String password, String salt) {
        try {
            // The bytes of the Base64 salt text feed PBKDF2 with 10000 iterations and a 256-bit
            // key, so hashing and matching must use the same salt string.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing PBKDF2 algorithm becomes an unchecked exception, so callers handle no
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
