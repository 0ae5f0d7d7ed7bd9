/*
 * Copies every extra of the received intent into a fastjson JSONObject and passes its JSON text to
 * the callback given at construction. An intent without extras still triggers the callback, with
 * "{}".
 */
package com.fentalio.sunmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * 接收商米收银台的支付结果广播(sunmi.payment.action.result), 把广播的 extras 组成 JSON 交给 callback。
 */
public class ResultReceiver extends BroadcastReceiver {
    private final ResultCallback callback;

    public interface ResultCallback {
        void callback(String transResult);
    }

    public ResultReceiver(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject result = new JSONObject();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                result.put(key, extras.get(key));
            }
        }
        callback.callback(result.toJSONString());
    }
}
