/*
 * Prints a receipt on a Bluetooth printer the user picks from the already paired devices. The
 * public entry moves to the UI thread to build a dialog with one row per paired device. Tapping a
 * row closes the dialog and starts a background thread that connects, prints the text
 * UMSPrintUtils builds for the chosen printType, feeds blank lines and disconnects. Each print
 * makes a new printer object and connection, so nothing is shared between calls, and failures are
 * reported only by log and toast.
 */
package com.fentalio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import com.fentalio.bean.BillPrint;
import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.DialogChooseDeviceBinding;
import com.fentalio.dqt.databinding.DialogChooseDeviceItemBinding;
import com.fentalio.pos.UMSPrintUtils;
import com.hjq.toast.ToastUtils;

import java.util.Set;

import zpSDK.zpSDK.zpBluetoothPrinter;

/**
 * 芝柯(ZiCox)蓝牙打印机：从已配对的蓝牙设备中选择打印机，连接后打印小票。
 */
public class ZiCoxPrinter {

    private static final String TAG = "ZiCoxPrinter";

    /**
     * 弹出已配对蓝牙设备的选择框，选中后按 printType 打印小票
     * (cardSell、cardTopup、cash、standard、wisdomBeautyStandard)。可在任意线程调用。
     */
    public static void listBluetoothDevice(final Activity activity, final BillPrint bill, final String printType) {
        activity.runOnUiThread(() -> showDeviceDialog(activity, bill, printType));
    }

    private static void showDeviceDialog(final Activity activity, final BillPrint bill, final String printType) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth; both cases stop before any dialog is
        // built.
        if (adapter == null || !adapter.isEnabled()) {
            ToastUtils.show("蓝牙未开启，请先打开蓝牙");
            return;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null || devices.isEmpty()) {
            ToastUtils.show("没有已配对的蓝牙打印机");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        DialogChooseDeviceBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_choose_device, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
        for (final BluetoothDevice device : devices) {
            DialogChooseDeviceItemBinding item = DataBindingUtil.inflate(inflater, R.layout.dialog_choose_device_item,
                    binding.llDevices, true);
            item.tvName.setText(device.getName());
            item.tvAddress.setText(device.getAddress());
            item.getRoot().setOnClickListener(v -> {
                // The dialog closes at once; the print itself runs on its own thread.
                dialog.dismiss();
                print(activity, device, bill, printType);
            });
        }
        dialog.show();
    }

    private static void print(final Activity activity, final BluetoothDevice device, final BillPrint bill,
                              final String printType) {
        // Connecting and printing block, so they run off the UI thread; each toast is posted back
        // to the UI thread.
        new Thread(() -> {
            LogUtil.i(TAG, "打印" + printType + "到" + device.getAddress());
            zpBluetoothPrinter printer = new zpBluetoothPrinter();
            try {
                printer.connect(device);
            } catch (Exception e) {
                LogUtil.e(TAG, "连接失败：" + e.getMessage());
                activity.runOnUiThread(() -> ToastUtils.show("蓝牙打印机连接失败"));
                // A failed connect returns before the try/finally, so disconnect is called only
                // after connect succeeded.
                return;
            }
            try {
                // Any printType other than wisdomBeautyStandard, cash and standard, including
                // cardTopup, goes to buildCardSellText with the type passed along.
                if ("wisdomBeautyStandard".equals(printType)) {
                    if (bill.getLogoBitmap() != null) {
                        printer.printBitmap(bill.getLogoBitmap());
                    }
                    printer.printText(UMSPrintUtils.buildStandardText(bill) + "\n");
                    if (bill.getSignBitmap() != null) {
                        // The signature section is printed only when a signature bitmap exists.
                        printer.printText("--------------------------------\n顾客签名：\n");
                        printer.printBitmap(bill.getSignBitmap());
                    }
                } else if ("cash".equals(printType)) {
                    printer.printText(UMSPrintUtils.buildCashText(bill) + "\n");
                } else if ("standard".equals(printType)) {
                    printer.printText(UMSPrintUtils.buildStandardText(bill) + "\n");
                } else {
                    printer.printText(UMSPrintUtils.buildCardSellText(bill, printType) + "\n");
                }
                // Three blank lines end every receipt, whatever its type.
                printer.printText("\n\n\n");
            } catch (Exception e) {
                LogUtil.e(TAG, "打印失败：" + e.getMessage());
                activity.runOnUiThread(() -> ToastUtils.show("打印失败"));
            } finally {
                // Runs after both a finished print and a print failure, closing the connection.
                printer.disconnect();
            }
        }).start();
    }
}
