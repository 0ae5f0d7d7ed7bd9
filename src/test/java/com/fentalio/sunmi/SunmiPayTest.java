/*
 * Checks the page's sunmiPay call. With no payment app installed, it asks the user to retry.
 * Otherwise it sends a request JSON to the payment app's pay action and hands the app's result
 * broadcast back to the page. A FaceSupport request is answered directly from the connected USB
 * devices.
 */
package com.fentalio.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentalio.host.Host;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class SunmiPayTest extends Host {

    /**
     * Each call relaunches with the given options and drains the start-up events, so only the
     * payment's events are returned.
     */
    private List<String> pay(String param, String... options) throws Exception {
        launch(options);
        idle();
        events();
        call("androidInterface.sunmiPay", param);
        return events();
    }

    @Test
    public void sunmiPayWithoutPaymentAppAsksToRetry() throws Exception {
        assertEquals(List.of("toast: 调用收银台失败，请重试"), pay("{\"amt\":\"100\",\"extOrderNo\":\"S1\"}"));
    }

    @Test
    public void sunmiPayAsksThePaymentAppAndGivesItsResultToThePage() throws Exception {
        Intent intent = Intent.parseUri(pay("{\"amt\":\"100\",\"extOrderNo\":\"S1\",\"transType\":\"00\"}",
                "--app", "com.sunmi.pay:sunmi.payment.action.pay").get(0).substring(10), 0);
        String request = intent.getStringExtra("request");
        assertEquals("sunmi.payment.action.pay", intent.getAction());
        // amt arrives as the string 100 and is sent as the number 100, with extOrderNo sent as
        // orderId.
        assertTrue(request.contains("\"amount\":100,") && request.contains("\"orderId\":\"S1\""));

        app.sendBroadcast(intent("sunmi.payment.action.result", new JSONObject("{\"resultCode\":\"T00\",\"amount\":100}")));
        idle();
        assertEquals(List.of("page: sunmiPayResult(\"android\", {\"amount\":100,\"resultCode\":\"T00\"})"), events());

        call("androidInterface.sunmiPay", "{\"amt\":\"100\",\"extOrderNo\":\"S1\",\"transType\":\"09\"}");
        request = Intent.parseUri(events().get(0).substring(10), 0).getStringExtra("request");
        // transType 09 sends the order number as oriOrderId and leaves out orderId.
        assertTrue(request.contains("\"oriOrderId\":\"S1\"") && !request.contains("\"orderId\""));
    }

    @Test
    public void faceSupportNeedsAListedCamera() throws Exception {
        String face = "{\"transType\":\"FaceSupport\"}";
        assertEquals(List.of("page: sunmiPayResult(\"android\", {\"resultCode\":\"FACE_NOT_SUPPORT\",\"resultMsg\":\"不支持人脸\"})"),
                pay(face, "--usb", "11205:1282:14"));
        assertEquals(List.of("page: sunmiPayResult(\"android\", {\"resultCode\":\"T00\",\"resultMsg\":\"支持人脸\"})"),
                pay(face, "--usb", "11205:1281:14"));
    }
}
