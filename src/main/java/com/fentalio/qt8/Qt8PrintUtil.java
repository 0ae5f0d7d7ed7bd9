/*
 * Prints a BillPrint8 through the Woyou printer service in a fixed order: optional centred logo,
 * header, the content list only, a rule with the thanking text, then four fed lines and a cut.
 */
package com.fentalio.qt8;

import android.os.RemoteException;

import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * qt8 小票在 T2 内置打印机上的打印：门店 logo、门店名称、标题、明细
 */
public class Qt8PrintUtil {

    public static void printBill(BillPrint8 bill, IWoyouService service, ICallback callback) throws RemoteException {
        if (bill.getLogoBitmap() != null) {
            service.setAlignment(1, null);
            // The callback is passed only to the logo and cut calls; every other service call here
            // gets null.
            service.printBitmap(bill.getLogoBitmap(), callback);
            service.lineWrap(1, null);
        }
        T2PrinterUtil.printHeader(bill.getShopName(), bill.getTitle(), service);
        T2PrinterUtil.printStandardList(bill.getContentList(), service);

        T2PrinterUtil.printSplit(service);
        T2PrinterUtil.printText(CommonUtil.isNotNull(bill.getPrintThanking()) ? bill.getPrintThanking() : "感谢您的光临！", service);

        service.lineWrap(4, null);
        service.cutPaper(callback);
    }
}
