// Stand-in for Sunmi's external printer library (SunmiPrinterApi), which no registry serves: connects to
// an attached USB printer-class device the app may use and writes GB18030 text and line feeds to it
// through usbprinter.UsbPrinterPort.
package com.sunmi.externalprinterlibrary.api;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;

import usbprinter.UsbPrinterPort;

public class SunmiPrinterApi {
    private static final String TAG = "SunmiPrinterApi";
    private static final SunmiPrinterApi INSTANCE = new SunmiPrinterApi();
    private UsbPrinterPort port;

    public static SunmiPrinterApi getInstance() {
        return INSTANCE;
    }

    public void connectPrinter(Context context, SunmiPrinter printer, ConnectCallback callback) throws PrinterException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (UsbPrinterPort.findPrinterInterface(device) != null && manager.hasPermission(device)) {
                disconnectPrinter(context);
                try {
                    port = UsbPrinterPort.open(context, device);
                } catch (IOException e) {
                    throw new PrinterException(e.getMessage());
                }
                Log.i(TAG, printer + " connected: " + device.getDeviceName());
                callback.onSuccess();
                return;
            }
        }
        Log.i(TAG, printer + ": no USB printer with permission");
        callback.onFailed();
    }

    public boolean isConnected() {
        return port != null;
    }

    public void disconnectPrinter(Context context) throws PrinterException {
        if (port != null) {
            port.close();
            port = null;
        }
    }

    public void printText(String text) throws PrinterException {
        connectedPort().writeText(text);
    }

    public void lineWrap(int lines) throws PrinterException {
        connectedPort().feedLines(lines);
    }

    private UsbPrinterPort connectedPort() throws PrinterException {
        if (port == null) {
            throw new PrinterException("printer not connected");
        }
        return port;
    }
}
