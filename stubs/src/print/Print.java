// Stand-in for HPRT's printer SDK class print.Print, which no registry serves: opens the USB printer and
// writes GB18030 text and line feeds to it through usbprinter.UsbPrinterPort. Calls return 0 on success.
package print;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.io.IOException;

import usbprinter.UsbPrinterPort;

public class Print {
    private static final String TAG = "Print";
    private static UsbPrinterPort port;

    public static int PortOpen(Context context, UsbDevice device) {
        PortClose();
        try {
            port = UsbPrinterPort.open(context, device);
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "PortOpen: " + e.getMessage());
            return -1;
        }
    }

    public static void PortClose() {
        if (port != null) {
            port.close();
            port = null;
        }
    }

    public static int PrintText(String text) {
        if (port == null) {
            return -1;
        }
        port.writeText(text);
        return 0;
    }

    public static int PrintAndFeedNLine(int lines) {
        if (port == null) {
            return -1;
        }
        port.feedLines(lines);
        return 0;
    }
}
