/*
 * Checks the page bridge services that don't print. These are queued sound playback through one
 * MediaPlayer, the location and default-printer settings, Wi-Fi details and connectivity-change
 * callbacks, and saving a Base64 image to the DCIM album. Sounds are registered with a fixed
 * 40-second length in ShadowMediaPlayer. playing() advances the main looper, then reads the
 * activity's private mPlayer to see which source is playing. When call() is given a callback name,
 * the result comes back both as the return value and as a page script event.
 */
package com.fentalio.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.host.Host;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class PageServicesTest extends Host {
    /**
     * Two local MP3 URLs; the tests rely only on the durations registered for them.
     */
    static final String A = "http://127.0.0.1/a.mp3", B = "http://127.0.0.1/b.mp3";

    @Test
    public void queuedSoundsPlayInTurn() throws Exception {
        launch();
        for (String url : List.of(A, B)) {
            // MediaInfo(40000, 0) sets a duration of 40 000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(40000, 0));
        }
        call("androidInterface.playMusic", A);
        // B comes while A plays (call() let 32 of its 40 s pass)
        ((MainActivity.JsInterface) shadowOf(page()).getJavascriptInterface("androidInterface")).playMusic(B);
        // 32 + 4 = 36 s, still inside A's 40 s. Another 8 s makes 44, past A's end, so B has
        // started.
        playing(4, A);
        playing(8, B);
    }

    @Test
    public void soundsCalledTogetherOrAfterAnEmptyOnePlayInTurn() throws Exception {
        launch();
        for (String url : List.of(A, B)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(40000, 0));
        }
        MainActivity.JsInterface bridge = (MainActivity.JsInterface) shadowOf(page()).getJavascriptInterface("androidInterface");
        // all three before A is prepared
        bridge.playMusic(A);
        // An empty URL lands in the queue between A and B.
        bridge.playMusic("");
        bridge.playMusic(B);
        // After 1 s A is playing. By 41 s A has ended and B is playing, so the empty entry was
        // passed over.
        playing(1, A);
        playing(40, B);
    }

    void playing(int seconds, String url) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // mPlayer is private, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
    }

    @Test
    public void locationAndDefaultPrinter() throws Exception {
        launch("--location", "31.2,121.5");
        // --location gives latitude then longitude, and the result lists lng first.
        assertEquals("{\"lng\":\"121.5\",\"lat\":\"31.2\"}", call("androidInterface.getLocInfo", "{}", "onLoc"));
        assertTrue(events().contains("page: onLoc({\"lng\":\"121.5\",\"lat\":\"31.2\"})"));
        call("androidInterface.setDefaultPrint", "sunmi");
        // The default printer set by the page is read back unchanged.
        assertEquals("sunmi", call("androidInterface.getDefaultPrint"));
    }

    @Test
    public void wifiInfoAndItsChanges() throws Exception {
        // The option gives the SSID and the BSSID; the SSID appears twice, as wifiName and as
        // SSID.
        launch("--wifi", "Joe's,aa:bb:cc:dd:ee:ff");
        String wifi = "{\"BSSID\":\"aa:bb:cc:dd:ee:ff\",\"wifiName\":\"Joe's\",\"SSID\":\"Joe's\"}";
        assertEquals(wifi, call("androidInterface.getWifiInfo", "{}", "onWifi"));
        assertTrue(events().contains("page: onWifi(" + wifi + ")"));
        call("androidInterface.startListeningWiFiChange", "{}", "onNet");
        // handed on as a string, quoted as in JSON
        changeTo(ConnectivityManager.TYPE_WIFI, true, "onNet(\"" + wifi.replace("\"", "\\\"") + "\")");
        // Mobile data and a lost Wi-Fi connection are reported as fixed quoted words instead of
        // JSON.
        changeTo(ConnectivityManager.TYPE_MOBILE, true, "onNet('ReachableViaWWAN')");
        changeTo(ConnectivityManager.TYPE_WIFI, false, "onNet('NotReachable')");
    }

    /** Wi-Fi off: the SSID is unknown and there is no list of configured networks. */
    @Implements(WifiManager.class)
    public static class WifiOff extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    @Test
    @Config(shadows = WifiOff.class)
    public void wifiInfoWhenTheNetworkIsUnknown() throws Exception {
        launch();
        // With no network known, both names fall back to <unknown ssid> and BSSID is left out.
        assertEquals("{\"wifiName\":\"<unknown ssid>\",\"SSID\":\"<unknown ssid>\"}", call("androidInterface.getWifiInfo", "{}", "onWifi"));
    }

    void changeTo(int type, boolean connected, String script) throws Exception {
        network(type, connected);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        // The expected list has one entry, so each change must produce exactly one page call.
        assertEquals(List.of("page: " + script), events());
    }

    @Test
    public void saveImageFromBase64() throws Exception {
        launch();
        idle();
        // With invalid image data disallowed, bytes that are not an image fail to decode instead
        // of giving a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        events();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, 1), "png", png);
        // The image is sent with its data: prefix, and the name contains a space and a colon.
        call("androidInterface.saveImageToAlbumByBase64", "bill 12:30.jpg",
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        call("androidInterface.saveImageToAlbumByBase64", "a.jpg", "");
        call("androidInterface.saveImageToAlbumByBase64", "b.jpg", "bm90IGFuIGltYWdl");
        // One toast per call, in order: saved, empty parameter, and failed conversion.
        assertEquals(List.of("toast: 保存成功", "toast: 参数为空，保存图片失败", "toast: 图片转换失败"), events());
        // The space and the colon are gone from the saved file name.
        File saved = new File(dcim, "bill1230.jpg");
        // A JPEG starts with FF D8, so byte 1 shows the PNG was written out as JPEG; its 40-pixel
        // width survives.
        assertEquals((byte) 0xD8, Files.readAllBytes(saved.toPath())[1]);
        assertEquals(40, ImageIO.read(saved).getWidth());
    }
}
