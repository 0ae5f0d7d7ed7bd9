// Stand-in for the GP printer SDK's USB port, which no registry serves: opens the printer with
// UsbManager, claims its printer-class interface (else interface 0), writes with bulkTransfer on
// the bulk OUT endpoint and reads replies through a UsbRequest on the bulk IN endpoint. What is
// sent is logged (tag "UsbPort").
package com.gprinter.io;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class UsbPort extends PortManager {
    private static final String TAG = "UsbPort";
    private static final int TIMEOUT = 3000;

    private final Context context;
    private final UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbRequest inRequest;

    public UsbPort(Context context, UsbDevice usbDevice) {
        this.context = context;
        this.usbDevice = usbDevice;
    }

    /** Fails without permission, or without a bulk OUT and a bulk IN endpoint on the interface. */
    @Override
    public boolean openPort() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbDevice == null || usbDevice.getInterfaceCount() == 0 || !usbManager.hasPermission(usbDevice)) {
            return false;
        }
        usbInterface = usbDevice.getInterface(0);
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                usbInterface = usbDevice.getInterface(i);
                break;
            }
        }
        UsbEndpoint inEndpoint = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = endpoint;
                } else {
                    inEndpoint = endpoint;
                }
            }
        }
        if (outEndpoint == null || inEndpoint == null) {
            return false;
        }
        connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            return false;
        }
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            connection = null;
            return false;
        }
        inRequest = new UsbRequest();
        inRequest.initialize(connection, inEndpoint);
        Log.i(TAG, "已打开 " + usbDevice.getDeviceName());
        return true;
    }

    @Override
    public int writeDataImmediately(Vector<Byte> data) {
        byte[] bytes = toBytes(data);
        Log.i(TAG, "发送 " + bytes.length + " 字节：" + new String(bytes, Charset.forName("GB18030")));
        int offset = 0;
        while (offset < bytes.length) {
            // At most 16 KB per transfer, the limit before Android 9.
            byte[] chunk = Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + 16384));
            int n = connection.bulkTransfer(outEndpoint, chunk, chunk.length, TIMEOUT);
            if (n <= 0) {
                Log.e(TAG, "发送失败，已发送 " + offset + " 字节");
                return -1;
            }
            offset += n;
        }
        return offset;
    }

    /** Reads one byte per request: a status query is answered with a single byte. */
    @Override
    public int readData(byte[] buffer) {
        try {
            if (!inRequest.queue(ByteBuffer.wrap(buffer, 0, 1), 1) || connection.requestWait() != inRequest) {
                return -1;
            }
            Log.i(TAG, "收到 1 字节：" + buffer[0]);
            return 1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public void closePort() {
        if (connection == null) {
            return;
        }
        inRequest.close();
        connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;
        Log.i(TAG, "已关闭 " + usbDevice.getDeviceName());
    }
}
