// Stand-in for the T2's built-in printer service (the device, package woyou.aidlservice.jiuiv5), which no registry
// serves: it receives each IWoyouService call, logs it and keeps a readable line in PrinterService.printed.
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the terminal's built-in printer service, which drives its printer, this stub prints
 * nothing: each call only logs one readable line, appends it to printed, and reports success to a
 * non-null callback.
 */
public class PrinterService extends Service {

    private static final String TAG = "T2Printer";

    /** What the printer was asked to do, one readable line per call. */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<>());

    private final IWoyouService.Stub binder = new IWoyouService.Stub() {
        @Override
        public void printerInit(ICallback callback) throws RemoteException {
            record("init", callback);
        }

        @Override
        public void setAlignment(int alignment, ICallback callback) throws RemoteException {
            record("align " + alignment, callback);
        }

        @Override
        public void setFontSize(float fontSize, ICallback callback) throws RemoteException {
            record("fontSize " + fontSize, callback);
        }

        @Override
        public void lineWrap(int n, ICallback callback) throws RemoteException {
            record("lineWrap " + n, callback);
        }

        @Override
        public void printText(String text, ICallback callback) throws RemoteException {
            record("text " + text.replace("\n", "\\n"), callback);
        }

        @Override
        public void printColumnsString(String[] columnStr, int[] columnWidth, int[] columnAlign, ICallback callback) throws RemoteException {
            record("columns " + String.join(" | ", columnStr) + " (width " + Arrays.toString(columnWidth)
                    + ", align " + Arrays.toString(columnAlign) + ")", callback);
        }

        @Override
        public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException {
            record("qrCode " + data + " (size " + moduleSize + ", level " + errorLevel + ")", callback);
        }

        @Override
        public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
            record("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
        }

        @Override
        public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            StringBuilder hex = new StringBuilder();
            for (byte b : data) {
                hex.append(String.format(" %02X", b));
            }
            record("raw" + hex, callback);
        }

        @Override
        public void cutPaper(ICallback callback) throws RemoteException {
            record("cut", callback);
        }
    };

    private static void record(String line, ICallback callback) throws RemoteException {
        Log.i(TAG, line);
        printed.add(line);
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
