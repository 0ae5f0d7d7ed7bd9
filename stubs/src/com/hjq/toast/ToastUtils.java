// Stand-in for the ToastUtils library, which no registry serves: init and show, as a real Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;
    private static Handler handler;

    public static void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(CharSequence text) {
        handler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }
}
