package com.fentalio.club;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.fentalio.bean.BillPrint;
import com.fentalio.sunmi.T2PrinterUtil;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.LogUtil;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 俱乐部小票在 T2 内置打印机上的打印
 */
public class ClubPrintUtil {

    public static void printBill(String json, IWoyouService service) throws RemoteException {
        BillPrint bill = JSON.parseObject(json, BillPrint.class);
        LogUtil.i("ClubPrintUtil", "俱乐部打印：" + bill.getTitle());
        String shopName = bill.getCurShop() == null ? "" : bill.getCurShop().getName();
        T2PrinterUtil.printHeader(shopName, bill.getTitle(), service);

        T2PrinterUtil.printStandardList(bill.getTopList(), service);
        T2PrinterUtil.printStandardList(bill.getContentList(), service);
        T2PrinterUtil.printStandardList(bill.getOtherList(), service);

        T2PrinterUtil.printSplit(service);
        if (bill.getCurShop() != null) {
            T2PrinterUtil.printText("门店电话：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getPhone()), service);
            T2PrinterUtil.printText("门店地址：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getAddress()), service);
        }
        T2PrinterUtil.printText(CommonUtil.isNotNull(bill.getPrintThanking()) ? bill.getPrintThanking() : "感谢您的光临！", service);

        service.lineWrap(4, null);
        service.cutPaper(null);
    }
}
