/*
 * Sends the same four receipts (card sale, top-up, cash and standard) through the page's printBill
 * call while other printers are active. What those printers get is compared with the text that
 * UMSPrintUtils builds. A UMS terminal app takes the job ahead of the USB printer. An HPRT or
 * NT210 printer receives the texts over USB only once it is connected, and gets none after it is
 * detached.
 */
package com.fentalio.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.alibaba.fastjson.JSON;
import com.fentalio.bean.BillPrint;
import com.fentalio.dqt.R;
import com.fentalio.host.Host;
import com.ums.deviceservice.DeviceService;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The UMS terminal, HPRT and Sunmi NT210 print the GP printer's receipts as text. */
public class OtherPrintersTest extends Host {
    /**
     * Single quotes keep the literal readable and are turned into double quotes. The one object
     * carries the fields that all four receipt types need.
     */
    private static final String BILL = ("{'curShop':{'name':'美丽店','phone':'021-5555'},'linkBillingId':'B1',"
            + "'creatDateText':'05-01 10:00','serviceInfos':[{'projectName':'洗发','price':'50','quantity':'1',"
            + "'disText':'9折','priceText':'45'}],'userId':'王五','billId':'K9','createTime':1714500000000,"
            + "'dateText':'05-02','userName':'张三','accList':[{'name':'本金','balance':'500','addAmt':'500'}],"
            + "'title':'标准单','topList':[{'type':'subTitle','name':'单号','value':'S1'}]}").replace('\'', '"');

    private static List<String> texts() {
        // The expected texts come straight from UMSPrintUtils, so these tests check where the
        // receipts go and how they are framed, not their wording.
        BillPrint bill = JSON.parseObject(BILL, BillPrint.class);
        return List.of(UMSPrintUtils.buildCardSellText(bill, "cardSell"), UMSPrintUtils.buildCardSellText(bill, "cardTopup"),
                UMSPrintUtils.buildCashText(bill), UMSPrintUtils.buildStandardText(bill));
    }

    /** The page prints the four receipts; returns what the USB printer received. */
    private String printAll() throws Exception {
        for (String type : new String[]{"cardSell", "cardTopup", "cashPayCode", "standard"}) {
            // substring(1) drops BILL's opening brace so that printType can be put first.
            call("sunmiPrint.printBill", "{\"printType\":\"" + type + "\"," + BILL.substring(1));
        }
        // Returns the first USB print event, or an empty string when nothing reached a USB
        // printer.
        return events().stream().filter(e -> e.startsWith("printer usb:")).findFirst().orElse("");
    }

    private String usbText() {
        StringBuilder text = new StringBuilder("printer usb:\n");
        // In the expected USB output, each receipt text is followed by the same trailing command.
        texts().forEach(t -> text.append(t).append("\n<1B>d<04>"));
        return text.toString();
    }

    private List<String> send(String action, int device) throws Exception {
        app.sendBroadcast(intent(action, new JSONObject().put("permission", true).put("device", "/dev/bus/usb/001/00" + device)));
        idle();
        return events();
    }

    @Test
    public void umsTerminalPrintsBeforeAnyPrinter() throws Exception {
        launch("--app", "com.ums.payapp:com.ums.payapp.action.TRANS", "--usb", "26728:512:7");
        idle();
        // Nothing went to USB; the terminal's DeviceService received the four texts in order.
        assertEquals("", printAll());
        assertEquals(texts(), DeviceService.PRINTED);
    }

    @Test
    public void hprtPrintsTheGpPrintersTextUntilDetached() throws Exception {
        launch("--usb", "26728:512:7", "--usb", "1:2:8");
        idle();
        String gp = printAll();
        call("androidInterface.setDefaultPrint", "hprt");
        // The permission broadcast for device 002 fails to connect HPRT, and the one for 001
        // succeeds.
        assertTrue(send("com.PRINTSDKSample", 2).contains("toast: " + app.getString(R.string.str_conn_fail_hprt)));
        assertTrue(send("com.PRINTSDKSample", 1).contains("toast: " + app.getString(R.string.str_conn_success_hprt)));
        String hprt = printAll();
        assertEquals(usbText(), hprt);
        String commands = "<1B>(@|[aEd]<0.>|p<01>[^<]*)";
        // The regex removes sequences that start with <1B>: @, one of a, E or d with a one-byte
        // argument, or p<01> with the text up to the next tag. With these removed, the GP and HPRT
        // outputs must match.
        assertEquals(gp.replaceAll(commands, ""), hprt.replaceAll(commands, ""));
        assertTrue(send(UsbManager.ACTION_USB_DEVICE_DETACHED, 1).contains("toast: " + app.getString(R.string.str_disconnect_success_hprt)));
        assertEquals("", printAll());
    }

    @Test
    public void nt210PrintsUntilDetached() throws Exception {
        launch("--usb", "4070:33054:7");
        call("androidInterface.setDefaultPrint", "sunmi_nt210");
        assertTrue(events().contains("toast: 商米打印机NT210连接成功"));
        assertEquals(usbText(), printAll());
        assertTrue(send(UsbManager.ACTION_USB_DEVICE_DETACHED, 1).contains("toast: 商米打印机NT210断开连接"));
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // Once the device is removed from the USB manager, the next connect attempt fails and
        // nothing is printed.
        shadowOf(usb).removeUsbDevice(usb.getDeviceList().get("/dev/bus/usb/001/001"));
        call("androidInterface.setDefaultPrint", "sunmi_nt210");
        assertTrue(events().contains("toast: 商米打印机NT210连接失败"));
        assertEquals("", printAll());
    }
}
