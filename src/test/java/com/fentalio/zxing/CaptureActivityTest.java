/*
 * Follows the qrScan bridge through the scanner: the started CaptureActivity is built from that
 * intent and fed camera preview frames. Its result is then passed back to MainActivity, which
 * hands the decoded text to the page.
 */
package com.fentalio.zxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.fentalio.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class CaptureActivityTest extends Host {

    @Test
    public void qrScanGivesTheScannedTextToThePage() throws Exception {
        launch();
        call("androidInterface.qrScan", "{}");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        int w = camera.getParameters().getPreviewSize().width, h = camera.getParameters().getPreviewSize().height;
        // An NV21 frame holds w*h luma bytes plus half as many chroma bytes, so 320×240 gives
        // 115200. An all-zero frame shows no code, so the scanner stays open.
        byte[] frame = new byte[w * h * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(capture.isFinishing());

        shadowOf(camera).invokePreviewCallback(qrFrame("会员卡:\"8866\"", w, h));
        assertTrue(capture.isFinishing());
        shadowOf(activity).callOnActivityResult(8001, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The quotes in the scanned text arrive escaped inside the page's string argument.
        assertTrue(events().contains("page: scanQRCodeSuccess(\"android\", \"会员卡:\\\"8866\\\"\")"));
    }
}
