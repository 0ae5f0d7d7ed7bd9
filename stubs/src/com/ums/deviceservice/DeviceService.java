// Stand-in for the UMS terminal's device service (log in, then print on the terminal's printer), which no
// registry serves: it receives what the app sends, logs it and keeps every printed text in PRINTED.
package com.ums.deviceservice;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceService {
    private static final String TAG = "UMSDeviceService";
    /** Every text printed, oldest first. */
    public static final List<String> PRINTED = new CopyOnWriteArrayList<>();
    private static String loggedIn;

    public static void login(Context context) {
        loggedIn = context.getPackageName();
        Log.i(TAG, "login: " + loggedIn);
    }

    public static void printText(String text) {
        if (loggedIn == null) {
            throw new IllegalStateException("device service: not logged in");
        }
        Log.i(TAG, "print:\n" + text);
        PRINTED.add(text);
    }

    public static void logout() {
        Log.i(TAG, "logout: " + loggedIn);
        loggedIn = null;
    }
}
