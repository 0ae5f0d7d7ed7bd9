// Stand-in for the T2 built-in printer service's vendor AIDL interface, which no registry serves: only the calls the app makes.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import woyou.aidlservice.jiuiv5.ICallback;

interface IWoyouService {
    void printerInit(ICallback callback);
    void setAlignment(int alignment, ICallback callback);
    void setFontSize(float fontSize, ICallback callback);
    void lineWrap(int n, ICallback callback);
    void printText(String text, ICallback callback);
    void printColumnsString(in String[] columnStr, in int[] columnWidth, in int[] columnAlign, ICallback callback);
    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback);
    void printBitmap(in Bitmap bitmap, ICallback callback);
    void sendRAWData(in byte[] data, ICallback callback);
    void cutPaper(ICallback callback);
}
