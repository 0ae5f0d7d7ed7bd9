/*
 * Starts MainActivity through the Host harness and checks what start-up does. The H5 page URL is
 * built from the version_key date, the device serial and the model. The stored key is renewed once
 * it is seven days old. The welcome and network-error overlays follow the WebViewClient callbacks,
 * the location settings open when GPS is off, and two back presses exit. Each test reads the
 * recorded events to see toasts and launched intents.
 */
package com.fentalio.dqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.fentalio.dqt.activity.MainActivity;
import com.fentalio.host.Host;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartTest extends Host {

    @Test
    public void startLoadsThePageAndShowsItWhenLoaded() throws Exception {
        launch("--model", "P2", "--serial", "SN42", "--gps-off");
        idle();
        String today = DateUtils.currentDate();
        assertEquals("https://h5.example?v=" + today + "&deviceId=SN42&devType=P2&anVersionName=1.0.4",
                shadowOf(page()).getLastLoadedUrl());
        // The v parameter of the URL is version_key, which holds today's date after a first start.
        assertEquals(today, PreferencesUtils.getInstance().getString("version_key"));
        assertEquals(1, ShadowLog.getLogsForTag("LogCollector").size());
        // With --gps-off the activity launches the location source settings; 0x10000000 is
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(events().contains("activity: #Intent;action=" + Settings.ACTION_LOCATION_SOURCE_SETTINGS + ";launchFlags=0x10000000;end"));

        View welcome = activity.findViewById(R.id.rl_welcome);
        View netError = activity.findViewById(R.id.rl_net_error);
        assertEquals(View.VISIBLE, netError.getVisibility());
        // Clicking the error overlay reloads the WebView once.
        netError.performClick();
        assertEquals(1, shadowOf(page()).getReloadInvocations());
        // An error, then the end of that same load, hides the welcome screen but leaves the error
        // overlay up.
        shadowOf(page()).getWebViewClient().onReceivedError(page(), -2, "offline", "https://h5.example");
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "https://h5.example");
        assertEquals(View.GONE, welcome.getVisibility());
        assertEquals(View.VISIBLE, netError.getVisibility());
        // A fresh onPageStarted before the next finish lets the error overlay go away.
        shadowOf(page()).getWebViewClient().onPageStarted(page(), "https://h5.example", null);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "https://h5.example");
        assertEquals(View.GONE, netError.getVisibility());

        // After the WebView has moved to another page, the refresh button loads the H5 URL again,
        // with its date key.
        page().loadUrl("about:blank");
        activity.findViewById(R.id.btn_refresh).performClick();
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("https://h5.example?v=" + today));
    }

    @Test
    public void versionKeyIsRenewedAfterSevenDays() throws Exception {
        launch("--location", "31.2,121.5");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // At six days old the key is kept, and the second activity's URL still carries it.
        String sixDaysAgo = format.format(new Date(System.currentTimeMillis() - 6 * 86400000L));
        PreferencesUtils.getInstance().commitString("version_key", sixDaysAgo);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The showWV view wraps a platform WebView, reached through getView(), and that WebView is
        // the one Robolectric shadows.
        assertTrue(shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) again.findViewById(R.id.showWV)).getView())
                .getLastLoadedUrl().contains("v=" + sixDaysAgo));
        // At seven days old, starting another activity replaces the key with today's date.
        PreferencesUtils.getInstance().commitString("version_key", format.format(new Date(System.currentTimeMillis() - 7 * 86400000L)));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(DateUtils.currentDate(), PreferencesUtils.getInstance().getString("version_key"));
        // Because --location was given, no location settings intent is launched.
        assertFalse(events().toString().contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        launch();
        // The first back press only shows the press-again toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(events().contains("toast: 再按一次退出" + activity.getString(R.string.app_name)));
        assertFalse(activity.isFinishing());
        // A second press straight after the first finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
