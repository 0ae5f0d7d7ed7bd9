// Stand-in for the GP printer SDK's network port, which no registry serves: a TCP socket to the
// printer (raw port, usually 9100). What is sent is logged with tag "EthernetPort".
package com.gprinter.io;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Vector;

public class EthernetPort extends PortManager {
    private static final String TAG = "EthernetPort";
    private static final int TIMEOUT = 4000;

    private final String ip;
    private final int port;
    private Socket socket;

    public EthernetPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean openPort() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
            return true;
        } catch (IOException e) {
            closePort();
            Log.e(TAG, "连接 " + ip + ":" + port + " 失败：" + e.getMessage());
            return false;
        }
    }

    @Override
    public int writeDataImmediately(Vector<Byte> data) {
        byte[] bytes = toBytes(data);
        Log.i(TAG, "发送 " + bytes.length + " 字节：" + new String(bytes, Charset.forName("GB18030")));
        try {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
            return bytes.length;
        } catch (IOException e) {
            Log.e(TAG, "发送失败：" + e.getMessage());
            return -1;
        }
    }

    @Override
    public int readData(byte[] buffer) {
        try {
            return socket.getInputStream().read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void closePort() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "关闭失败：" + e.getMessage());
        }
    }
}
