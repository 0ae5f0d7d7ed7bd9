/*
 * Runs the page's update call against a local HTTP server. The update dialog appears, and its
 * update button starts a download. A served APK is saved as update.apk in the files directory and
 * handed to the package installer through the app's FileProvider URI. A missing file ends in a
 * failure toast instead.
 */
package com.fentalio.dqt.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentalio.dqt.R;
import com.fentalio.host.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DialogUpdate2Test extends Host {

    @Test
    public void updateDownloadsTheApkAndStartsTheInstallerOrReportsFailure() throws Exception {
        byte[] apk = new byte[20000];
        apk[0] = 'P';
        // Port 0 lets the system pick a free port, which is read back below. Only /app.apk has a
        // handler, so /gone.apk gets the server's 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", x -> {
            x.sendResponseHeaders(200, apk.length);
            x.getResponseBody().write(apk);
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            launch();
            File file = new File(app.getFilesDir(), "update.apk");
            assertEquals(List.of("activity: content://com.fentalio.ymyw.fileprovider/files/update.apk"
                    + "#Intent;type=application/vnd.android.package-archive;launchFlags=0x10000001;end"), update(url + "/app.apk"));
            // The saved file must hold exactly the 20000 bytes that were served.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals(List.of("toast: 下载失败，请稍后重试"), update(url + "/gone.apk"));
        } finally {
            server.stop(0);
        }
    }

    /** Calls update(url), clicks the dialog's update button and waits for what follows. */
    private List<String> update(String url) throws Exception {
        call("sunmiPrint.update", url);
        assertTrue(events().contains("dialog: DialogUpdate2 发现新版本，是否立即更新？  取消 立即更新 "));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        List<String> events = new ArrayList<>();
        // Polls for up to 20 idle rounds and stops at the first round that yields events, because
        // the outcome may arrive only after several rounds.
        for (int i = 0; i < 20 && events.isEmpty(); i++) {
            idle();
            events.addAll(events());
        }
        // The dialog must be closed both after success and after failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return events;
    }
}
