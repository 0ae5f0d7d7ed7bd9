// Stand-in for ZiCox's Bluetooth printer SDK (zpSDK), which no registry serves: it opens an SPP socket to
// the chosen printer and sends ESC/POS bytes (text in GB18030, bitmaps as GS v 0 raster images) through
// BluetoothSocket.getOutputStream(); what it sends is also logged with android.util.Log (tag below).
package zpSDK.zpSDK;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class zpBluetoothPrinter {

    public static final String TAG = "zpBluetoothPrinter";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private OutputStream out;

    public void connect(BluetoothDevice device) throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        out = socket.getOutputStream();
        Log.i(TAG, "connected " + device.getAddress());
        out.write(new byte[]{0x1B, 0x40});
    }

    public void printText(String text) throws IOException {
        Log.i(TAG, "text:\n" + text);
        out.write(text.getBytes("GB18030"));
    }

    /** Prints the bitmap centred, one bit per pixel (dark pixels are printed). */
    public void printBitmap(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 'v';
        data[2] = '0';
        data[4] = (byte) rowBytes;
        data[5] = (byte) (rowBytes >> 8);
        data[6] = (byte) height;
        data[7] = (byte) (height >> 8);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                if (Color.alpha(c) >= 128 && gray < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        Log.i(TAG, "bitmap " + width + "x" + height);
        out.write(new byte[]{0x1B, 0x61, 1});
        out.write(data);
        out.write(new byte[]{0x1B, 0x61, 0});
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        try {
            out.close();
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "disconnect: " + e);
        }
    }
}
