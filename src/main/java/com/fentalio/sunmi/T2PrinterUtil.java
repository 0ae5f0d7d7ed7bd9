/*
 * Sends receipt output to a printer reached through an IWoyouService handle that the caller
 * already holds. Each method forwards to that service with a null callback, so results are not
 * reported back and failures surface only as RemoteException. Formatting is stateful on the
 * printer: alignment, font size, bold and line height stay in force for the text that follows.
 * That is why printHeader restores left alignment, body size and a fixed line height before
 * returning, and printStandardList relies on that state for its body lines.
 */
package com.fentalio.sunmi;

import android.os.RemoteException;

import com.fentalio.bean.StandardPrint;
import com.fentalio.utils.CommonUtil;

import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * T2 内置打印机（woyou 打印服务）的打印方法
 */
public class T2PrinterUtil {

    /**
     * The divider is printed as an ordinary text line, so it follows the current font size and
     * alignment.
     */
    private static final String SPLIT_LINE = "--------------------------------";
    private static final int FONT_SIZE_TITLE = 30;
    private static final int FONT_SIZE_NORMAL = 26;

    public static void printText(String text, IWoyouService service) throws RemoteException {
        // A newline is appended so each call ends its own line; callers pass text without a
        // trailing newline.
        service.printText(text + "\n", null);
    }

    public static void printColumnsString(String[] columnStr, int[] columnWidth, int[] columnAlign, IWoyouService service) throws RemoteException {
        service.printColumnsString(columnStr, columnWidth, columnAlign, null);
    }

    /**
     * 设置行高 ESC 3 n，0 恢复默认行高 ESC 2
     */
    public static void setLineHeight(int lineHeight, IWoyouService service) throws RemoteException {
        // Zero selects the two-byte default command; any other value is cast to one byte, so
        // values above 255 wrap, for example 300 sends 44.
        byte[] cmd = lineHeight == 0 ? new byte[]{0x1B, 0x32} : new byte[]{0x1B, 0x33, (byte) lineHeight};
        service.sendRAWData(cmd, null);
    }

    /**
     * 加粗 ESC E n
     */
    public static void setBoldOn(boolean boldOn, IWoyouService service) throws RemoteException {
        service.sendRAWData(new byte[]{0x1B, 0x45, (byte) (boldOn ? 1 : 0)}, null);
    }

    public static void printSplit(IWoyouService service) throws RemoteException {
        printText(SPLIT_LINE, service);
    }

    /**
     * 居中加粗打印门店名称和标题，之后恢复为左对齐正文字号
     */
    public static void printHeader(String shopName, String title, IWoyouService service) throws RemoteException {
        service.setAlignment(1, null);
        service.setFontSize(FONT_SIZE_TITLE, null);
        setBoldOn(true, service);
        // Height 34 applies only to the two title lines; it is reset to the default before the
        // blank line, then set to 26 for the body.
        setLineHeight(34, service);
        printText(CommonUtil.formatSunMiPrintString(shopName), service);
        printText(CommonUtil.formatSunMiPrintString(title), service);
        setBoldOn(false, service);
        setLineHeight(0, service);
        service.lineWrap(1, null);
        service.setFontSize(FONT_SIZE_NORMAL, null);
        setLineHeight(26, service);
        service.setAlignment(0, null);
    }

    /**
     * 分隔线后逐行打印“名称 值”，小标题前空一行
     */
    public static void printStandardList(List<StandardPrint> list, IWoyouService service) throws RemoteException {
        // A null or empty list prints nothing, not even the divider.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        printSplit(service);
        int i = 0;
        for (StandardPrint standardPrint : list) {
            // The counter only stops a subTitle in first place from getting a blank line, since
            // the divider already sits above it.
            if (i != 0 && "subTitle".equals(standardPrint.getType())) {
                service.lineWrap(1, null);
            }
            i ++;
            // A null value prints as an empty string after the name and its space, so name Total
            // with null value gives "Total ".
            printText(standardPrint.getName() + " " + CommonUtil.formatString(standardPrint.getValue()), service);
        }
    }
}
