package com.fentalio.net;

import com.fentalio.dqt.BuildConfig;
import com.fentalio.utils.CommonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every request of the app sends: device id, model and app version.
 */
public class NetUtils {

    private static final Map<String, String> netHeader = new LinkedHashMap<>();

    public static void initNetHeader() {
        netHeader.put("deviceId", CommonUtil.formatString(CommonUtil.getSerialNumber()));
        netHeader.put("model", CommonUtil.formatString(CommonUtil.getModel()));
        netHeader.put("anVersionName", BuildConfig.VERSION_NAME);
    }

    public static Map<String, String> getNetHeader() {
        return netHeader;
    }
}
