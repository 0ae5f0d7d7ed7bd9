/*
 * Wraps android.util.Log so every call is gated on the build flag; the one-argument forms log
 * under the tag LogUtil.
 */
package com.fentalio.utils;

import android.util.Log;

import com.fentalio.dqt.BuildConfig;

/**
 * 日志，BuildConfig.LOG_OPEN 为 false 时不输出。
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_OPEN) {
            // A null message is logged as the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_OPEN) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
