// The start: runs the app in Robolectric as a device would, standing in for the H5 page (see Host).
// Options at launch describe the device; each line of standard input is a JSON array:
//   ["bridge.method", args...]                    the page calls that bridge method
//   ["result", requestCode, resultCode, {extras}]   another app returns a result to MainActivity
//   ["broadcast", action, {extras}]                the system or another app sends a broadcast
//   ["click", text]                               the user taps what shows that text in the latest dialog, or on
//                                                 the main screen when no dialog shows ("@id" taps that view)
//   ["fileInput"]                                 the page's file input asks for photos
//   ["page", "loaded" | "failed"]                 the page loads, or fails to (as the WebView reports it)
//   ["back"]                                      the back key
//   ["sign", x1, y1, x2, y2, ...]                 a finger stroke on the latest dialog's signature pad
//   ["scan", text]                                the camera of the scanner that qrScan started sees a QR code
// It prints the URL loaded and then, for each line, the return value and what the app did, with what covers the
// page (screen:), page loads after the first (load:, reload), sounds (sound:, sound done:) and finished.
package com.fentalio.host;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@org.robolectric.annotation.Config(shadows = {Start.Speaker.class, Start.Page.class})
public class Start extends Host {

    /** Page loads after the first, and sounds, in the order they happen. */
    static final java.util.List<String> shown = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    private String screen;
    private boolean finished;

    public static void main(String[] args) {
        System.setProperty("start.options", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String options = System.getProperty("start.options", "");
        // every sound the page plays lasts a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        launch(options.isEmpty() ? new String[0] : options.split("\n"));
        idle();
        System.out.println("url: " + shadowOf(page()).getLastLoadedUrl());
        shown.clear();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            JSONArray command = new JSONArray(line);
            String name = command.getString(0);
            if ("result".equals(name)) {
                shadowOf(activity).callOnActivityResult(command.getInt(1), command.getInt(2),
                        intent(null, command.optJSONObject(3) == null ? new JSONObject() : command.getJSONObject(3)));
                idle();
            } else if ("broadcast".equals(name)) {
                app.sendBroadcast(intent(command.getString(1), command.optJSONObject(2) == null ? new JSONObject() : command.getJSONObject(2)));
                idle();
            } else if ("fileInput".equals(name)) {
                shadowOf(page()).getWebChromeClient().onShowFileChooser(page(),
                        files -> scripts.add("file input <- " + java.util.Arrays.toString(files)), null);
                idle();
            } else if ("click".equals(name)) {
                click(command.getString(1));
            } else if ("page".equals(name)) {
                String url = shadowOf(page()).getLastLoadedUrl();
                android.webkit.WebViewClient client = shadowOf(page()).getWebViewClient();
                client.onPageStarted(page(), url, null);
                if ("failed".equals(command.getString(1))) {
                    client.onReceivedError(page(), android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
                }
                client.onPageFinished(page(), url);
                idle();
            } else if ("back".equals(name)) {
                // no idle: the second press must come within two seconds
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                shadowOf(android.os.Looper.getMainLooper()).idle();
            } else if ("sign".equals(name)) {
                android.view.View pad = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.fentalio.dqt.R.id.handWriteView);
                for (int i = 1; i < command.length(); i += 2) {
                    int action = i == 1 ? android.view.MotionEvent.ACTION_DOWN
                            : i + 2 < command.length() ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP;
                    pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 25L, action,
                            (float) command.getDouble(i), (float) command.getDouble(i + 1), 0));
                }
                idle();
            } else if ("scan".equals(name)) {
                scan(command.getString(1));
            } else {
                Object[] args = new Object[command.length() - 1];
                for (int i = 1; i < command.length(); i++) {
                    args[i - 1] = command.isNull(i) ? null : command.get(i).toString();
                }
                Object value = call(name, args);
                if (value != null) {
                    System.out.println("return: " + value);
                }
            }
            print();
        }
    }

    private void click(String text) throws InterruptedException {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        if (text.startsWith("@")) {
            found.add(root.findViewById(app.getResources().getIdentifier(text.substring(1), "id", app.getPackageName())));
        } else {
            root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        }
        android.view.View view = found.get(0);
        for (android.view.View each : found) {
            if (each instanceof android.widget.TextView && text.equals(((android.widget.TextView) each).getText().toString())) {
                view = each;
            }
        }
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The scanner that qrScan started: its camera sees a frame holding a QR code of the text, and its result goes back. */
    private void scan(String text) throws Exception {
        android.content.Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.app.Activity capture = org.robolectric.Robolectric.buildActivity(com.fentalio.zxing.CaptureActivity.class, scan).setup().get();
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(capture, "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    private void print() {
        for (String event : events()) {
            System.out.println(event);
        }
        synchronized (shown) {
            for (String event : shown) {
                System.out.println(event);
            }
            shown.clear();
        }
        StringBuilder covers = new StringBuilder();
        for (String id : new String[]{"rl_welcome", "rl_net_error"}) {
            android.view.View view = activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            if (view.isShown()) {
                covers.append(covers.length() == 0 ? "" : ", ").append(id).append(' ').append(texts(view).trim());
            }
        }
        String now = covers.length() == 0 ? "page" : covers.toString();
        if (!now.equals(screen)) {
            screen = now;
            System.out.println("screen: " + now);
        }
        if (activity.isFinishing() && !finished) {
            finished = true;
            System.out.println("finished");
        }
    }

    /** The page: each load and reload. */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class Page extends PageWebView {
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url) {
            shown.add("load: " + url);
            super.loadUrl(url);
        }

        @org.robolectric.annotation.Implementation
        protected void reload() {
            shown.add("reload");
            super.reload();
        }
    }

    /** The speaker: each sound as it starts and ends. */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class Speaker extends org.robolectric.shadows.ShadowMediaPlayer {
        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            shown.add("sound: " + org.robolectric.util.ReflectionHelpers.getField(getDataSource(), "dataSource"));
        }

        @Override
        public void invokeCompletionListener() {
            shown.add("sound done: " + org.robolectric.util.ReflectionHelpers.getField(getDataSource(), "dataSource"));
            super.invokeCompletionListener();
        }
    }
}
