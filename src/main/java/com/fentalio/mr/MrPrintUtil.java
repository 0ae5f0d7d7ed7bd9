/*
 * Sends one standard bill to the IWoyouService printer in a fixed order: an optional centred logo,
 * the header from T2PrinterUtil, the top, content and other lists, an optional signature block,
 * then four fed lines and a cut.
 */
package com.fentalio.mr;

import android.os.RemoteException;

import com.fentalio.bean.BillPrint;
import com.fentalio.sunmi.T2PrinterUtil;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * mr 标准小票在 T2 内置打印机上的打印：logo、门店名称、标题、明细、顾客签名
 */
public class MrPrintUtil {

    public static void printMrT2(BillPrint bill, IWoyouService service) throws RemoteException {
        if (bill.getLogoBitmap() != null) {
            service.setAlignment(1, null);
            service.printBitmap(bill.getLogoBitmap(), null);
            service.lineWrap(1, null);
        }
        // A bill without a current shop prints an empty shop name instead of failing here.
        String shopName = bill.getCurShop() == null ? "" : bill.getCurShop().getName();
        T2PrinterUtil.printHeader(shopName, bill.getTitle(), service);

        T2PrinterUtil.printStandardList(bill.getTopList(), service);
        T2PrinterUtil.printStandardList(bill.getContentList(), service);
        T2PrinterUtil.printStandardList(bill.getOtherList(), service);

        if (bill.getSignBitmap() != null) {
            T2PrinterUtil.printSplit(service);
            T2PrinterUtil.printText("顾客签名：", service);
            // Alignment 1 centres the signature image; it is set back to 0 afterwards so the lines
            // after it are not centred.
            service.setAlignment(1, null);
            service.printBitmap(bill.getSignBitmap(), null);
            service.setAlignment(0, null);
        }

        // The feed and cut run on every bill, whether or not a logo or signature was printed.
        service.lineWrap(4, null);
        service.cutPaper(null);
    }
}
