/*
 * Starts a software-renewal payment through UmsAppPay with the whole bill serialized by fastjson,
 * then wraps the SDK's result in a JSON object of billNo, resultCode and resultMsg. Only
 * UmsAppPay.RESULT_PAID counts as paid; every other code goes to the failed callback.
 */
package com.fentalio.pos;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentalio.pos.bean.Bill;
import com.fentalio.utils.LogUtil;
import com.ums.apppay.UmsAppPay;

/**
 * 软件续费: 通过银联商务 APP 支付 SDK 付款, 结果以 JSON 交给 activity 的 payForSoftwareRenewSuccess/Failed。
 */
public class UMSAppPayUtil {
    private static final String TAG = "UMSAppPayUtil";
    private static final UMSAppPayUtil INSTANCE = new UMSAppPayUtil();

    public static UMSAppPayUtil getInstance() {
        return INSTANCE;
    }

    public void payForSoftwareRenew(Activity activity, Bill bill) {
        // The activity must implement UMSPayInterface; otherwise this cast throws
        // ClassCastException before any payment starts.
        UMSPayInterface listener = (UMSPayInterface) activity;
        String billNo = bill.getBillNo();
        String payData = JSON.toJSONString(bill);
        LogUtil.i(TAG, "软件续费: " + payData);
        // billNo is captured before pay so the result can be matched to its bill.
        UmsAppPay.pay(activity, payData, (resultCode, resultMsg) -> {
            JSONObject result = new JSONObject();
            result.put("billNo", billNo);
            result.put("resultCode", resultCode);
            result.put("resultMsg", resultMsg);
            String json = result.toJSONString();
            LogUtil.i(TAG, "续费结果: " + json);
            if (UmsAppPay.RESULT_PAID.equals(resultCode)) {
                listener.payForSoftwareRenewSuccess(json);
            } else {
                listener.payForSoftwareRenewFailed(json);
            }
        });
    }
}
