/*
 * Reads the app's version name and the active network's state through the system services of the
 * given context; each network check looks up the active network afresh.
 */
package com.fentalio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用版本和网络状态。
 */
@SuppressWarnings("deprecation")
public class DeviceUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("DeviceUtils", "读取版本号失败：" + e.getMessage());
            // On failure the result is "" rather than null.
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network gives false, as does one that exists but is not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWiFiNetWork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Checks only the network type and not isConnected(), so a Wi-Fi network that is still
        // connecting also gives true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
