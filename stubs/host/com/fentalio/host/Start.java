// The start: runs the app in Robolectric as a device would, standing in for the H5 page (see Host).
// Options at launch describe the device; each line of standard input is a JSON array:
//   ["bridge.method", args...]                    the page calls that bridge method
//   ["result", requestCode, resultCode, {extras}]   another app returns a result to MainActivity
//   ["broadcast", action, {extras}]                the system or another app sends a broadcast
//   ["click", text]                               the user taps what shows that text in the latest dialog
//   ["fileInput"]                                 the page's file input asks for photos
// It prints the URL loaded and then, for each line, the return value and what the app did.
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

public class Start extends Host {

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
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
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

    private void print() {
        for (String event : events()) {
            System.out.println(event);
        }
    }
}
