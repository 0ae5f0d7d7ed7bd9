/*
 * Checks the USB receipt printer path. A device given with --usb is connected at start, answers a
 * status query, prints a sample receipt and can be detached. The page's printBill JSON is rendered
 * by printType into text lines mixed with printer command bytes. The print helper adds shop and
 * cashier fields to each bill, requires exactly one USB event, and splits it into lines that has()
 * checks as a set. The padding helpers are also called directly, to show that CJK characters take
 * two columns.
 */
package com.fentalio.gprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbManager;

import com.fentalio.dqt.R;
import com.fentalio.host.Host;
import com.fentalio.utils.PrintUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class GpPrinterTest extends Host {
    /**
     * A bill with no printType, which the cash test shows is printed as a cash receipt; printIndex
     * 2 appears in the title as the print count.
     */
    private static final String CASH = "\"linkBillingId\":\"X3\",\"printIndex\":\"2\",\"creatDateText\":\"2024-05-03 15:20\","
            + "\"card\":{\"userName\":\"李明\",\"cardNo\":\"C8\"},\"serviceInfos\":[{\"projectName\":\"总监精剪\",\"price\":\"100\","
            + "\"quantity\":\"1\",\"disText\":\"8折\",\"priceText\":\"80.00\"}],\"cardAccList\":[{\"name\":\"储值\",\"balance\":\"620.04\"}]";

    private List<String> print(String json) throws Exception {
        call("sunmiPrint.printBill", "{\"curShop\":{\"name\":\"美发店\",\"phone\":\"021-5\"},\"userId\":\"王芳\"," + json + "}");
        List<String> out = events();
        assertEquals(1, out.size());
        // Every receipt must open with the same command bytes, then the shop name taken from
        // curShop.
        assertTrue(out.get(0), out.get(0).startsWith("printer usb:\n<1B>@<1B>a<01><1B>E<01>美发店\n"));
        return Arrays.asList(out.get(0).split("\n"));
    }

    private void has(List<String> lines, String... rows) {
        // containsAll ignores order and repeats, so it only checks that each row is present.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList(rows)));
    }

    private void start() throws Exception {
        launch("--usb", "26728:512:7");
        idle();
        // Discards the start-up toasts so that print() sees only the receipt.
        events();
    }

    @Test
    public void connectsAtStartQueriesPrintsSampleAndDetaches() throws Exception {
        launch("--usb", "26728:512:7");
        idle();
        assertTrue(events().contains("toast: " + activity.getString(R.string.str_conn_state_connected)
                + "\nUSB\nUSB Name: /dev/bus/usb/001/001"));
        activity.getPrinterState();
        idle();
        // The status query sends these three bytes and nothing else.
        assertEquals(List.of("printer usb:\n<10><04><02>"), events());
        activity.btnReceiptPrint(null);
        idle();
        String sample = events().get(0);
        assertTrue(sample, sample.contains("示例旗舰店\n收银小票\n") && sample.contains("总监精剪\n    1000          1  5折     500\n"));
        // After the detach broadcast the disconnect toast appears. Printing then reports that no
        // Bluetooth printer is paired, instead of using USB.
        app.sendBroadcast(intent(UsbManager.ACTION_USB_DEVICE_DETACHED, new JSONObject("{\"device\":\"/dev/bus/usb/001/001\"}")));
        idle();
        assertTrue(events().contains("toast: " + activity.getString(R.string.str_disconnect_success)));
        call("sunmiPrint.printBill", "{" + CASH + "}");
        assertEquals(List.of("toast: 没有已配对的蓝牙打印机"), events());
    }

    @Test
    public void cardSell() throws Exception {
        start();
        // The seconds of createTime are dropped. payAmt 500 is printed as 500.0, while the balance
        // keeps its text 500.00.
        has(print("\"printType\":\"cardSell\",\"billId\":\"K1\",\"createTime\":\"2024-05-01 10:30:00\",\"userName\":\"李明\","
                        + "\"accList\":[{\"name\":\"储值\",\"balance\":\"500.00\"}],\"payDetails\":[{\"payWay\":\"现金\",\"payAmt\":\"500\"}],"
                        + "\"saleEmpList\":[{\"sellerName\":\"王芳\",\"scale\":\"100\"}]"),
                "<1B>E<00><1B>E<01>办卡小单", "<1B>E<00><1B>a<00>办卡单号：K1", "办卡日期：2024-05-01 10:30", "会员姓名：李明",
                "储值                      500.00", "现金                       500.0", "王芳                        100%",
                "门店电话：021-5", "收银员：王芳");
    }

    @Test
    public void cardTopup() throws Exception {
        start();
        // The header and the row set the change amount and the balance in fixed-width columns; a
        // top-up's change type line reads 存款.
        has(print("\"printType\":\"cardTopup\",\"billId\":\"T2\",\"dateText\":\"2024-05-02 09:00\",\"accList\":"
                        + "[{\"name\":\"储值\",\"addAmt\":\"200\",\"balance\":\"700.00\"}]"),
                "<1B>E<00><1B>E<01>充值小单", "充值日期：2024-05-02 09:00", "异动方式：存款",
                "账户名称            异动    余额", "储值               200    700.00");
    }

    @Test
    public void cash() throws Exception {
        start();
        has(print(CASH), "<1B>E<00><1B>E<01>收银小单(第2次打印)", "消费日期：2024-05-03 15:20", "会员名称：李明",
                "总监精剪", "    100        1   8折     80.00", "储值                       620.0");
    }

    @Test
    public void standard() throws Exception {
        start();
        // topList and contentList items print as name, a space, then value. A subTitle item gets a
        // blank line before it and prints its name with a trailing space.
        has(print("\"printType\":\"standard\",\"title\":\"日结单\",\"topList\":[{\"name\":\"日期：\",\"value\":\"05-03\"}],"
                        + "\"contentList\":[{\"name\":\"现金：\",\"value\":\"300\"},{\"type\":\"subTitle\",\"name\":\"收入\"}]"),
                "<1B>E<00><1B>E<01>日结单", "日期： 05-03", "现金： 300", " ", "收入 ");
    }

    @Test
    public void noPrinterAndBadPrintData() throws Exception {
        // Without --usb, start-up reports that there is no USB device. After that, each invalid
        // bill yields only a toast.
        launch();
        idle();
        assertTrue(events().contains("toast: " + activity.getString(R.string.none_usb_device)));
        call("sunmiPrint.printBill", "");
        assertEquals(List.of("toast: 打印数据为空"), events());
        call("sunmiPrint.printBill", "{bad");
        assertEquals(List.of("toast: 数据转换异常"), events());
        call("sunmiPrint.printBill", "{\"printType\":\"stock2\"}");
        assertEquals(List.of("toast: 不支持的打印类别 ： stock2"), events());
    }

    @Test
    public void paddingCountsCjkAsTwoColumns() {
        // 8折 is 3 columns (1 + 2), so width 6 needs 3 spaces on the left. 储值 is 4 columns and gets
        // 2 spaces on the right. 总监精剪 is 8 columns, more than the width, and comes back unchanged.
        assertEquals("   8折", PrintUtil.getLeftSpaceStr(6, "8折"));
        assertEquals("储值  |", PrintUtil.getRightSpaceStr(6, "储值") + "|");
        assertEquals("总监精剪", PrintUtil.getLeftSpaceStr(6, "总监精剪"));
    }
}
