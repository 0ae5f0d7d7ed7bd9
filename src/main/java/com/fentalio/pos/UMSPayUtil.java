/*
 * Builds an explicit intent for the UMS pay app's transaction action, detects that app through
 * PackageManager, and starts consume, cancel or refund by packing a transaction name and a JSON
 * string of parameters into extras. Each of the three transactions funnels into startTrans, so
 * they share one intent shape, one request code and one fallback when the app is missing.
 */
package com.fentalio.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.fentalio.utils.LogUtil;

/**
 * 银联商务(UMS)终端的银行卡交易: 消费、撤销、退货都交给终端上的支付应用,
 * 结果以请求码 1000 回到 activity 的 onActivityResult(extra "result")。
 */
public class UMSPayUtil {
    private static final String TAG = "UMSPayUtil";
    /** 终端支付应用的包名和交易 action; 交易名称和参数放在 extras 里 */
    public static final String PAY_PACKAGE = "com.ums.payapp";
    public static final String PAY_ACTION = "com.ums.payapp.action.TRANS";
    public static final String EXTRA_TRANS_NAME = "transName";
    public static final String EXTRA_TRANS_DATA = "transData";
    /**
     * The same code is used for consume, cancel and refund alike.
     */
    public static final int REQUEST_CODE = 1000;

    /**
     * setPackage makes the intent explicit, so isUMS and startTrans only ever match the pay app's
     * package.
     */
    private static Intent payIntent() {
        return new Intent(PAY_ACTION).setPackage(PAY_PACKAGE);
    }

    /** 装了银联商务支付应用的就是 UMS 终端 */
    public static boolean isUMS(Context context) {
        // MATCH_DEFAULT_ONLY restricts the query to activities accepting the default category, the
        // set an implicit start can actually launch.
        return !context.getPackageManager()
                .queryIntentActivities(payIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void doConsume(Activity activity, String amt, String extOrderNo) {
        JSONObject transData = new JSONObject();
        transData.put("amt", amt);
        transData.put("extOrderNo", extOrderNo);
        startTrans(activity, "消费", transData);
    }

    /** 参数为空时由支付应用让收银员输入 */
    public static void doCancel(Activity activity, String oriTraceNo, String extOrderNo) {
        JSONObject transData = new JSONObject();
        transData.put("oriTraceNo", oriTraceNo);
        transData.put("extOrderNo", extOrderNo);
        startTrans(activity, "撤销", transData);
    }

    /** 参数为空时由支付应用让收银员输入 */
    public static void doRefund(Activity activity, String amt, String oriRefNo, String oriDate, String extOrderNo) {
        JSONObject transData = new JSONObject();
        transData.put("amt", amt);
        transData.put("oriRefNo", oriRefNo);
        transData.put("oriDate", oriDate);
        transData.put("extOrderNo", extOrderNo);
        startTrans(activity, "退货", transData);
    }

    private static void startTrans(Activity activity, String transName, JSONObject transData) {
        Intent intent = payIntent();
        // The name travels as a plain string and the parameters as one JSON string; the log line
        // prints that same string.
        intent.putExtra(EXTRA_TRANS_NAME, transName);
        intent.putExtra(EXTRA_TRANS_DATA, transData.toJSONString());
        LogUtil.i(TAG, transName + ": " + transData.toJSONString());
        try {
            // Without the pay app this throws ActivityNotFoundException, which is turned into a
            // dialog instead of a crash.
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "未找到银联商务支付应用");
            showMsg(activity, "未找到银联商务支付应用");
        }
    }

    public static void showMsg(Activity activity, String msg) {
        // Posting to the UI thread lets this be called from any thread; the single button has no
        // listener and only dismisses the dialog.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show());
    }
}
