/*
 * Stores the application context statically, then at startup initialises the payment service,
 * toasts, network headers, the log collector, the HTTP client and the X5 web environment, in that
 * order.
 */
package com.fentalio.dqt;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.fentalio.net.HttpUtils;
import com.fentalio.net.NetUtils;
import com.hjq.toast.ToastUtils;
import com.qihoo.linker.logcollector.LogCollector;
import com.qihoo.linker.logcollector.upload.HttpParameters;
import com.sunmi.payment.PaymentService;
import com.tencent.smtt.sdk.QbSdk;

public class App extends MultiDexApplication {
    public static boolean isSunmiPay;
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first so getContext works for code run by the later init calls. getContext
        // returns null before onCreate.
        mContext = getApplicationContext();
        try {
            // If init throws, the exception is only printed and startup continues. isSunmiPay then
            // stays false on a fresh process.
            isSunmiPay = PaymentService.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.init(this);
        NetUtils.initNetHeader();
        initLogCollector();
        HttpUtils.getInstance().init(this);
        // The callback only logs the two X5 init stages, and nothing waits on it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean loaded) {
                Log.d("app", " onViewInitFinished is " + loaded);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished ");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    public static Context getContext() {
        return mContext;
    }

    // logCollector
    private void initLogCollector() {
        HttpParameters params = new HttpParameters();
        params.add("key1", "value1");
        // Debug mode is switched on before init, with one fixed key/value pair as upload
        // parameters.
        LogCollector.setDebugMode(true);
        LogCollector.init(getApplicationContext(), "", params);
    }
}
