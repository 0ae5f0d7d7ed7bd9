// Stand-in plumbing for the HPRT (print.Print) and Sunmi NT210 (SunmiPrinterApi) SDKs, which no registry
// serves: claims a USB printer's printer-class interface and writes to its bulk OUT endpoint.
package usbprinter;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Claims the device's first printer-class interface and writes to that interface's first bulk OUT
 * endpoint; all writes and the close are queued on one shared daemon thread, so they run in call
 * order and close waits for earlier writes.
 */
public final class UsbPrinterPort {
    private static final String TAG = "UsbPrinterPort";
    /** Writes run in order on one daemon thread, so the caller does not wait for the printer. */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "usb-printer");
        thread.setDaemon(true);
        return thread;
    });

    private final UsbDeviceConnection connection;
    private final UsbInterface usbInterface;
    private final UsbEndpoint endpoint;

    private UsbPrinterPort(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpoint) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.endpoint = endpoint;
    }

    /** The device's first printer-class interface, or null. */
    public static UsbInterface findPrinterInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    public static UsbPrinterPort open(Context context, UsbDevice device) throws IOException {
        UsbInterface usbInterface = findPrinterInterface(device);
        for (int i = 0; usbInterface != null && i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                UsbDeviceConnection connection = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(device);
                if (connection == null) {
                    throw new IOException("cannot open " + device.getDeviceName());
                }
                if (!connection.claimInterface(usbInterface, true)) {
                    connection.close();
                    throw new IOException("cannot claim " + device.getDeviceName());
                }
                return new UsbPrinterPort(connection, usbInterface, endpoint);
            }
        }
        throw new IOException("no printer bulk OUT endpoint on " + device.getDeviceName());
    }

    public void writeText(String text) {
        Log.i(TAG, "text:\n" + text);
        write(text.getBytes(Charset.forName("GB18030")));
    }

    /** ESC d n: prints the buffer and feeds n lines. */
    public void feedLines(int lines) {
        write(new byte[]{0x1B, 0x64, (byte) lines});
    }

    private void write(byte[] data) {
        WRITER.execute(() -> {
            // A transfer that sends fewer bytes than given, or times out after 5000 ms, is only
            // logged and not retried.
            if (connection.bulkTransfer(endpoint, data, data.length, 5000) != data.length) {
                Log.e(TAG, "bulkTransfer failed");
            }
        });
    }

    public void close() {
        WRITER.execute(() -> {
            connection.releaseInterface(usbInterface);
            connection.close();
        });
    }
}
