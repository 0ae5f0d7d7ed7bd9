/*
 * Static helpers: a short toast, and a lookup of an attached USB device through UsbManager's
 * device list, which is keyed by device name, so any name not currently attached yields null.
 */
package com.fentalio.gprinter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

/**
 * 佳博打印机相关的提示和 USB 设备查找。
 */
public class Utils {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按设备名（如 /dev/bus/usb/001/002）找已连接的 USB 设备，找不到返回 null。
     */
    public static UsbDevice getUsbDeviceFromName(Context context, String usbName) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.getDeviceList().get(usbName);
    }
}
