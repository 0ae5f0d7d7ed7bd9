// Stand-in for UMS's app-payment SDK (pays an order through the wallet apps), which no registry serves:
// it logs and keeps the order it is given, and answers unpaid; only a test's own answerPaidForTest(true)
// makes it answer paid. The answer comes on the main thread, as a payment SDK's would.
package com.ums.apppay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UmsAppPay {
    private static final String TAG = "UmsAppPay";
    public static final String RESULT_PAID = "0000";
    public static final String RESULT_UNPAID = "1001";
    /** Every order the app asked to pay, in order */
    public static final List<String> received = new ArrayList<>();
    private static boolean paid;

    public interface Callback {
        void onResult(String resultCode, String resultMsg);
    }

    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void pay(Context context, String payData, Callback callback) {
        Log.i(TAG, "pay: " + payData);
        received.add(payData);
        boolean answerPaid = paid;
        new Handler(context.getMainLooper()).post(() -> {
            if (answerPaid) {
                callback.onResult(RESULT_PAID, "支付成功");
            } else {
                callback.onResult(RESULT_UNPAID, "未支付: 银联商务APP支付SDK不可用");
            }
        });
    }
}
