/*
 * Checks the Bluetooth receipt path of the sunmiPrint.printBill bridge: a bill goes in, a row is
 * tapped in the printer picker dialog, and the events and printer bytes reported by Host are
 * compared as text. When Bluetooth is off or nothing is paired, only a toast appears.
 */
package com.fentalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.ViewGroup;

import com.fentalio.dqt.R;
import com.fentalio.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class ZiCoxPrinterTest extends Host {

    /**
     * Joins the events before the tap, the events after it, and whether the latest dialog still
     * shows, so "][" in an expected text marks the tap: the picker must be the last event before
     * it and the printer output the first after it.
     */
    private String print(String fields, int row) throws Exception {
        call("sunmiPrint.printBill", "{\"curShop\":{\"name\":\"店\"}" + fields + "}");
        String shown = events().toString();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llDevices)).getChildAt(row).performClick();
        idle();
        return shown + events() + ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void pickedPairedPrinterPrintsTheReceipt() throws Exception {
        launch("--bt", "P1@00:11:22:33:44:55", "--bt", "P2@66:77:88:99:AA:BB");
        idle();
        // Drops the launch-time events so that the first print sees only its own.
        events();
        String dialog = " 选择蓝牙打印机 P1 00:11:22:33:44:55 P2 66:77:88:99:AA:BB    ][printer bluetooth ";
        assertTrue(print(",\"linkBillingId\":\"B1\"", 1).contains(dialog
                + "66:77:88:99:AA:BB:\n<1B>@店\n收银小单\n\n消费单号：B1\n"));
        assertTrue(print(",\"printType\":\"cardSell\",\"billId\":\"C2\"", 0).contains(dialog
                + "00:11:22:33:44:55:\n<1B>@店\n办卡小单\n\n办卡单号：C2\n"));
        // endsWith and the trailing false check that nothing follows the standard receipt and that
        // the picker closed after the tap.
        assertTrue(print(",\"printType\":\"standard\",\"title\":\"标准小票\"", 0).endsWith(dialog
                + "00:11:22:33:44:55:\n<1B>@店\n标准小票\n\n\n\n\n]false"));
    }

    @Test
    public void noBluetoothOrNoPairedDeviceSaysSo() throws Exception {
        launch("--bt-off");
        idle();
        events();
        call("sunmiPrint.printBill", "{}");
        assertEquals("[toast: 蓝牙未开启，请先打开蓝牙]", events().toString());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        call("sunmiPrint.printBill", "{}");
        assertEquals("[toast: 没有已配对的蓝牙打印机]", events().toString());
    }
}
