// Stand-in for Sunmi's payment SDK entry point (PaymentService), which no registry serves: it hands the
// request to whatever installed payment app takes the payment intent (action ACTION_PAY, the request
// JSON in extra EXTRA_REQUEST); that app answers with the broadcast "sunmi.payment.action.result".
package com.sunmi.payment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class PaymentService {
    private static final String TAG = "PaymentService";
    public static final String ACTION_PAY = "sunmi.payment.action.pay";
    public static final String EXTRA_REQUEST = "request";
    private static final PaymentService INSTANCE = new PaymentService();
    private Context context;

    public interface PaymentCallback {
        void callFail();

        void callSuccess();
    }

    public static PaymentService getInstance() {
        return INSTANCE;
    }

    /** Whether a payment app that takes the payment intent is installed */
    public boolean init(Context context) {
        this.context = context.getApplicationContext();
        boolean found = hasPaymentApp();
        Log.i(TAG, "init: payment app " + (found ? "found" : "not found"));
        return found;
    }

    public void callPayment(String request, PaymentCallback callback) {
        Log.i(TAG, "callPayment: " + request);
        if (context == null || !hasPaymentApp()) {
            Log.i(TAG, "callPayment: no payment app");
            callback.callFail();
            return;
        }
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra(EXTRA_REQUEST, request);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        callback.callSuccess();
    }

    private boolean hasPaymentApp() {
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(ACTION_PAY), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
