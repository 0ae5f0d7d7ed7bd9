/*
 * Starts an activity of the given class with an explicit intent and waits for its result under
 * requestCode.
 */
package com.fentalio.utils;

import android.app.Activity;
import android.content.Intent;

/** 界面跳转工具 */
public class UIUtils {

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
