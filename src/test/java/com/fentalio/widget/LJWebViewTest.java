/*
 * Checks that the page's file input opens the image selector for request code 1009 and hands the
 * chosen paths back to the page's callback as file URIs. On an empty selection it shows a toast
 * and does not call the callback.
 */
package com.fentalio.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.donkingliang.imageselector.utils.ImageSelectorActivity;
import com.fentalio.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LJWebViewTest extends Host {

    @Test
    public void fileInputOpensTheImageSelectorAndGetsTheChosenFiles() throws Exception {
        launch();
        List<Uri[]> files = new ArrayList<>();
        WebChromeClient chrome = shadowOf(page()).getWebChromeClient();
        // Returning true tells the WebView that the app handles the chooser itself and will answer
        // the callback.
        assertTrue(chrome.onShowFileChooser(page(), files::add, null));
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1009, started.requestCode);
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).callOnActivityResult(1009, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(List.of("/sdcard/a.jpg", "/sdcard/DCIM/b 1.png"))));
        assertEquals("[file:///sdcard/a.jpg, file:///sdcard/DCIM/b 1.png]", Arrays.toString(files.get(0)));

        chrome.onShowFileChooser(page(), files::add, null);
        shadowOf(activity).callOnActivityResult(1009, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>()));
        idle();
        assertTrue(events().contains("toast: 请选择照片"));
        // There is still one entry, because the empty selection never reached the callback.
        assertEquals(1, files.size());
    }
}
