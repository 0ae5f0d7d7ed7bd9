// Stand-in for the log collector library, which no registry serves: uploadLog posts the app's log
// (logcat's dump of this process) with the parameters, as form fields, to the url given to init.
package com.qihoo.linker.logcollector;

import android.content.Context;
import android.util.Log;

import com.qihoo.linker.logcollector.upload.HttpParameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class LogCollector {

    private static final String TAG = "LogCollector";
    private static boolean debugMode;
    private static String uploadUrl;
    private static HttpParameters parameters;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, String url, HttpParameters params) {
        uploadUrl = url;
        parameters = params;
    }

    public static void uploadLog() {
        if (uploadUrl == null || uploadUrl.isEmpty()) {
            Log.w(TAG, "no upload url, no log uploaded");
            return;
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "--pid=" + android.os.Process.myPid()});
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    log.write(buffer, 0, n);
                }
            }
            StringBuilder body = new StringBuilder("log=").append(URLEncoder.encode(log.toString("UTF-8"), "UTF-8"));
            for (Map.Entry<String, String> entry : parameters.getParams().entrySet()) {
                body.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (debugMode) {
                Log.d(TAG, "log uploaded, response " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "log upload failed", e);
        }
    }
}
