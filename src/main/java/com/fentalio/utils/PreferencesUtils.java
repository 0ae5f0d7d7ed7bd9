/*
 * Stores strings in one private preferences file named after the package, looked up from App's
 * context on every call; the single shared instance holds no state of its own.
 */
package com.fentalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalio.dqt.App;

/**
 * 应用的 SharedPreferences（文件名为应用包名）。
 */
public class PreferencesUtils {
    private static final PreferencesUtils INSTANCE = new PreferencesUtils();

    public static PreferencesUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 没保存过返回 ""。
     */
    public String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public void commitString(String key, String value) {
        // commit() writes synchronously, so the value is stored before this returns.
        getPreferences().edit().putString(key, value).commit();
    }

    private SharedPreferences getPreferences() {
        Context context = App.getContext();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
