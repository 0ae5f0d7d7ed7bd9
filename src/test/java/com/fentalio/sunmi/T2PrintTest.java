/*
 * Prints bills on a T2 model through the page's printBill call and checks the recorded built-in
 * printer commands. These cover text, columns with widths and alignment, a QR code, bitmaps, line
 * feeds and the final cut. A local HTTP server supplies blank PNGs of any size for the logo and
 * image URLs, so bitmap scaling can be checked from sizes alone. print() collects events until the
 * cut appears, and has() requires the expected lines in order.
 */
package com.fentalio.sunmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fentalio.host.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/** Receipts and the club, qt8 and mr bills on a T2's built-in printer, sent as the page sends them. */
public class T2PrintTest extends Host {

    private static final String SHOP = "\"curShop\":{\"name\":\"示例店\",\"phone\":\"021-1\",\"address\":\"示例路1号\"}";
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // /W/H serves a W x H PNG, anything else is 404
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String[] size = x.getRequestURI().getPath().split("/");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A path /W/H splits into an empty first part plus W and H, three parts in all; any
            // other path leaves png empty.
            if (size.length == 3) {
                Bitmap.createBitmap(Integer.parseInt(size[1]), Integer.parseInt(size[2]), Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            // A length of -1 tells HttpServer there is no body, so the 404 goes out without
            // content.
            x.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size() > 0 ? png.size() : -1);
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Starts the activity as model T2 once the server is listening and its URL is known.
        launch("--model", "T2");
        idle();
        events();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Prints a bill through the page's bridge and returns the printer's lines once the paper is cut. */
    private String print(String json) throws Exception {
        call("sunmiPrint.printBill", json);
        StringBuilder out = new StringBuilder();
        // Output can arrive after the call returns. Events are gathered every 50 ms for at most
        // 100 rounds (about 5 s), until a cut line shows up.
        for (int i = 0; i < 100 && out.indexOf(": cut\n") < 0; i++) {
            events().forEach(line -> out.append(line).append('\n'));
            Thread.sleep(50);
        }
        return out.toString();
    }

    /** Each line is printed, in this order. */
    private static void has(String out, String... lines) {
        int at = 0;
        for (String line : lines) {
            // Each search starts where the previous line was found, which checks the order. A miss
            // returns -1 and fails with the whole output in the message.
            at = out.indexOf("printer T2: " + line + "\n", at);
            assertTrue(line + " in\n" + out, at >= 0);
        }
    }

    @Test
    public void receipts() throws Exception {
        // Column widths add up to 36 in every table here: 26+10, 16+10+10 and 14+6+6+10. payAmt
        // 100 prints as 100.0.
        has(print("{\"printType\":\"cardSell\"," + SHOP + ",\"billId\":\"K1\",\"createTime\":\"2024-01-02 03:04:00\","
                        + "\"accList\":[{\"name\":\"储值\",\"balance\":\"100\"}],\"payDetails\":[{\"payWay\":\"现金\",\"payAmt\":\"100\"}]}"),
                "text 示例店\\n", "text 办卡小单\\n", "text 办卡日期：2024-01-02 03:04\\n",
                "columns 储值 | 100 (width [26, 10], align [0, 2])", "columns 现金 | 100.0 (width [26, 10], align [0, 2])", "cut");
        has(print("{\"printType\":\"cardTopup\"," + SHOP + ",\"billId\":\"K2\",\"accList\":[{\"name\":\"储值\",\"addAmt\":\"50\",\"balance\":\"150\"}]}"),
                "text 充值小单\\n", "text 充值单号：K2\\n", "text 异动方式：存款\\n",
                "columns 储值 | 50 | 150 (width [16, 10, 10], align [0, 2, 2])", "cut");
        // With no printType this is a cash receipt. Its payCodeUrl prints as a QR code, with
        // alignment set to 1 before it and back to 0 after it.
        has(print("{" + SHOP + ",\"linkBillingId\":\"C1\",\"serviceInfos\":[{\"projectName\":\"洗头\",\"price\":\"30\",\"quantity\":\"1\","
                        + "\"disText\":\"无\",\"priceText\":\"30\"}],\"payCodeUrl\":\"https://pay.example/q1\"}"),
                "text 收银小单\\n", "text 消费单号：C1\\n", "text 洗头\\n", "columns     30 | 1 | 无 | 30 (width [14, 6, 6, 10], align [0, 2, 2, 2])",
                "align 1", "qrCode https://pay.example/q1 (size 6, level 3)", "align 0", "cut");
        has(print("{\"printType\":\"standard\"," + SHOP + ",\"title\":\"寄存单\",\"topList\":[{\"name\":\"单号\",\"value\":\"S1\"}]}"),
                "text 寄存单\\n", "text 单号 S1\\n", "lineWrap 4", "cut");
    }

    @Test
    public void clubBill() throws Exception {
        has(print("{\"product\":\"club\"," + SHOP + ",\"title\":\"俱乐部\",\"printThanking\":\"欢迎再来\",\"contentList\":"
                        + "[{\"type\":\"subTitle\",\"name\":\"场地\",\"value\":\"A\"},{\"type\":\"subTitle\",\"name\":\"教练\",\"value\":\"张\"}]}"),
                "text 示例店\\n", "text 俱乐部\\n", "text --------------------------------\\n\nprinter T2: text 场地 A\\n",
                "lineWrap 1\nprinter T2: text 教练 张\\n", "text 门店电话：021-1\\n", "text 欢迎再来\\n", "lineWrap 4", "cut");
    }

    @Test
    public void qt8BillWithShopLogo() throws Exception {
        // The 80x80 logo prints at 160x160. No printThanking is given, so a default thank-you line
        // is printed.
        has(print("{\"product\":\"qt8\",\"shopName\":\"八号店\",\"shopLogo\":\"" + url + "/80/80\",\"title\":\"八号单\","
                        + "\"contentList\":[{\"name\":\"桌号\",\"value\":\"8\"}]}"),
                "align 1", "bitmap 160x160", "text 八号店\\n", "text 八号单\\n", "text 桌号 8\\n", "text 感谢您的光临！\\n", "cut");
    }

    @Test
    public void mrBillWithLogoAndSignature() throws Exception {
        // Images print 160 wide with their aspect kept: the 320x200 logo at 160x100 and the
        // 480x120 signature at 160x40, with the signature caption before it.
        has(print("{\"product\":\"mr\"," + SHOP + ",\"title\":\"美容单\",\"printLogo\":\"" + url + "/320/200\",\"printImages\":[\""
                        + url + "/480/120\"],\"contentList\":[{\"name\":\"项目\",\"value\":\"面部\"}]}"),
                "bitmap 160x100", "text 示例店\\n", "text 美容单\\n", "text 项目 面部\\n", "text 顾客签名：\\n", "bitmap 160x40", "cut");
    }

    @Test
    public void billsWithoutImagesPrintWithoutBitmaps() throws Exception {
        // Three ways to have no picture: no logo at all, a logo URL answered with 404, and a logo
        // that is not a URL.
        String out = print("{\"product\":\"qt8\",\"title\":\"八号单\"}")
                + print("{\"product\":\"mr\",\"title\":\"美容单\",\"printLogo\":\"" + url + "/missing\"}")
                + print("{\"product\":\"mr\",\"title\":\"美容单2\",\"printLogo\":\"logo.png\"}");
        has(out, "text 八号单\\n", "cut", "text 美容单\\n", "cut", "text 美容单2\\n", "cut");
        // None of the three prints a bitmap, and without printImages none prints a signature
        // caption.
        assertFalse(out, out.contains("bitmap") || out.contains("顾客签名"));
    }
}
