/*
 * Runs each download on its own new thread with HttpURLConnection, streams the body into a file,
 * and reports progress, success or failure through a DownloadCallback. Every callback is posted to
 * the Handler that init binds to the main looper, so init must run before the first download, and
 * all callbacks run on the main thread.
 */
package com.fentalio.net;

import android.content.Context;
import android.os.Handler;

import com.fentalio.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HttpURLConnection requests on a background thread, results posted to the main thread.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final HttpUtils instance = new HttpUtils();

    private Handler mainHandler;

    /**
     * A download ends with either onSuccess or onFailure; onProgress gets whole percentages and is
     * always called with 100 just before onSuccess.
     */
    public interface DownloadCallback {

        void onProgress(int percent);

        void onSuccess(File file);

        void onFailure(String msg);
    }

    public static HttpUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Downloads url into target, sending NetUtils' headers.
     */
    public void download(final String url, final File target, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // A connect that takes over 15 s, or a read that stalls for 30 s, throws and
                    // ends in onFailure.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Every entry of NetUtils' shared header map is sent as a request header.
                    for (Map.Entry<String, String> entry : NetUtils.getNetHeader().entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                    int code = conn.getResponseCode();
                    // Any status other than 200, a 206 or 304 included, posts onFailure with the
                    // code before target is opened, so an existing file is left as it was.
                    if (code != HttpURLConnection.HTTP_OK) {
                        postFailure(callback, "服务器返回" + code);
                        return;
                    }
                    // getContentLength is -1 when the length is unknown; total is then not
                    // positive, no intermediate progress is posted, and only the final 100
                    // arrives.
                    long total = conn.getContentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buf = new byte[8192];
                    // try-with-resources closes both streams before success is posted, so the file
                    // is complete when onSuccess receives it.
                    try (InputStream in = conn.getInputStream();
                         FileOutputStream out = new FileOutputStream(target)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            if (total > 0) {
                                // Computed in long so large files cannot overflow; e.g. 3000 of
                                // 12000 bytes gives 25, and a new post is made only when this
                                // whole number changes.
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mainHandler.post(() -> callback.onProgress(percent));
                                }
                            }
                        }
                    }
                    LogUtil.i(TAG, "download " + url + " -> " + target + " " + done + " bytes");
                    mainHandler.post(() -> {
                        callback.onProgress(100);
                        callback.onSuccess(target);
                    });
                } catch (Exception e) {
                    // Any exception, including a target that cannot be opened for writing, posts
                    // onFailure with the exception text; nothing here deletes a partly written
                    // target.
                    LogUtil.e(TAG, "download " + url + " failed: " + e);
                    postFailure(callback, e.toString());
                } finally {
                    // disconnect runs on every path, including the early return for a bad status.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postFailure(final DownloadCallback callback, final String msg) {
        mainHandler.post(() -> callback.onFailure(msg));
    }
}
