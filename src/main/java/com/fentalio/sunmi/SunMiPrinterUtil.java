package com.fentalio.sunmi;

import com.fentalio.bean.BillPrint;
import com.fentalio.pos.UMSPrintUtils;
import com.fentalio.utils.LogUtil;
import com.hjq.toast.ToastUtils;
import com.sunmi.externalprinterlibrary.api.PrinterException;
import com.sunmi.externalprinterlibrary.api.SunmiPrinterApi;

/**
 * Prints the receipts on the Sunmi NT210 that MainActivity connected through SunmiPrinterApi, as the text
 * UMSPrintUtils builds.
 */
public class SunMiPrinterUtil {
    private static final String TAG = "SunMiPrinterUtil";

    public static void printCash(BillPrint bill) {
        print(UMSPrintUtils.buildCashText(bill));
    }

    public static void printCardSell(BillPrint bill, String printType) {
        print(UMSPrintUtils.buildCardSellText(bill, printType));
    }

    public static void printStandard(BillPrint bill) {
        print(UMSPrintUtils.buildStandardText(bill));
    }

    /** The last line gets its line feed, then 4 lines are fed, as GpPrinterUtil ends a receipt. */
    private static void print(String text) {
        try {
            SunmiPrinterApi.getInstance().printText(text + "\n");
            SunmiPrinterApi.getInstance().lineWrap(4);
        } catch (PrinterException e) {
            LogUtil.e(TAG, "商米打印机NT210打印失败：" + e.getMessage());
            ToastUtils.show("商米打印机NT210打印失败");
        }
    }
}
