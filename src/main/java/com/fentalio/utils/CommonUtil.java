/*
 * Shared helpers for string and collection checks, null-to-text conversion and device identity;
 * getSerialNumber takes the app context from App for its last fallback.
 */
package com.fentalio.utils;

import android.os.Build;
import android.provider.Settings;

import com.fentalio.dqt.App;

import java.util.Collection;

/**
 * 常用的字符串、集合判断和设备信息。
 */
public class CommonUtil {

    /**
     * null、空串或只有空白都算空。
     */
    public static boolean isNull(String str) {
        // trim() drops characters up to U+0020, so a string of spaces and tabs counts as empty.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * null 变成 ""，其他取 toString()。
     */
    public static String formatString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 打印用的文本：null 打印为空，不打印 "null"。
     */
    public static String formatSunMiPrintString(Object obj) {
        return formatString(obj);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备序列号；没有读取权限或读不到时用 ANDROID_ID。
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        // From Android O the serial comes from Build.getSerial(), which throws SecurityException
        // without permission; the older Build.SERIAL value is then kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                LogUtil.e("CommonUtil", "没有读取序列号的权限");
            }
        }
        // The fallback also covers the placeholder Build.UNKNOWN, not only null or blank.
        if (isNull(serial) || Build.UNKNOWN.equals(serial)) {
            serial = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Turns a null ANDROID_ID into "", so this method never returns null.
        return formatString(serial);
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
