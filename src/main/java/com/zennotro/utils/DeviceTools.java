/*
 * Static helpers on the device and the current Activity. They cover network state, locale strings,
 * window dimming, hiding the keyboard and Build fields. They also cover a hardware-derived id, the
 * app version, screen size, external storage state and a running-service check. Each method stands
 * alone and none keeps state.
 */
package com.zennotro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceTools {

    /**
     * 网络是否可用
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, and the method returns false.
        return info != null && info.isConnected();
    }

    /**
     * 系统语言设置中的国家，如 "CN"、"US"
     */
    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    /**
     * 语言和国家，如 "zh_CN"、"en_US"（与 GoalUnit 的 zh_CN / en_US 同一写法）
     */
    public static String getLanguageCountry(Context context) {
        Locale locale = getLocale(context);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    private static Locale getLocale(Context context) {
        // Reads the locale from the resources configuration; getCountry and getLanguageCountry
        // both go through here.
        return context.getResources().getConfiguration().locale;
    }

    /**
     * 弹出 PopupWindow 时调暗背景（0.5f），关闭时恢复（1f）
     */
    public static void setBgAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The changed LayoutParams must be set back on the window for the alpha change to take
        // effect.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 收起当前焦点的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's token is used so the call still targets this
            // window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 手机品牌，如 "samsung"
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 由硬件信息得到的设备 id，同一台设备每次相同
     */
    public static String getUniquePsuedoID() {
        // Builds "35" followed by six digits, each the last digit of one Build string's length;
        // for example, a 5-character BRAND adds the digit 5.
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = Build.FINGERPRINT + Build.HARDWARE;
        // Only the hash codes of the two strings go into the UUID. It is therefore the same on
        // every call for the same build values, and different devices with equal values get the
        // same id.
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string is returned if the package is not found.
            return "";
        }
    }

    /**
     * 屏幕宽高 {width, height}
     */
    public static int[] getDeviceInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel size from the default display's metrics, returned as width first, then height.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * className 的服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services. className must be the fully qualified
        // name to equal getClassName.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
