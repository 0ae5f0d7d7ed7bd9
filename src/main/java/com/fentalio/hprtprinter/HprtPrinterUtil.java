package com.fentalio.hprtprinter;

import com.fentalio.bean.BillPrint;
import com.fentalio.pos.UMSPrintUtils;
import com.fentalio.utils.LogUtil;
import com.hjq.toast.ToastUtils;

import print.Print;

/**
 * Prints the receipts on the HPRT USB printer that MainActivity opened with Print.PortOpen, as the text
 * UMSPrintUtils builds.
 */
public class HprtPrinterUtil {
    private static final String TAG = "HprtPrinterUtil";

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
        if (Print.PrintText(text + "\n") != 0 || Print.PrintAndFeedNLine(4) != 0) {
            LogUtil.e(TAG, "汉印打印机打印失败");
            ToastUtils.show("汉印打印机打印失败");
        }
    }
}
