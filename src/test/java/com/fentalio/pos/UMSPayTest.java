/*
 * Exercises the page's bank payment calls against the UMS pay app. Each call must launch an intent
 * to the pay app's TRANS action carrying a transaction name and JSON transData. The activity
 * result then becomes a success or failure callback on the page. Software renewal goes through
 * UmsAppPay instead, whose recorded requests and test switch decide the answer.
 */
package com.fentalio.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fentalio.host.Host;
import com.ums.apppay.UmsAppPay;

import org.junit.Test;

import java.util.List;

public class UMSPayTest extends Host {

    private void start(String... options) throws Exception {
        launch(options);
        idle();
        events();
    }

    private void assertTrans(String name, String data) throws Exception {
        String event = events().get(0);
        // Drops the ten characters of "activity: " before parsing the intent URI.
        Intent pay = Intent.parseUri(event.substring(10), 0);
        assertEquals("com.ums.payapp com.ums.payapp.action.TRANS " + name,
                pay.getPackage() + " " + pay.getAction() + " " + pay.getStringExtra("transName"));
        // Comparing the parsed JSON ignores key order and formatting.
        assertEquals(JSON.parseObject(data), JSON.parseObject(pay.getStringExtra("transData")));
    }

    private List<String> answer(String transData) throws Exception {
        // Request code 1000 and RESULT_OK (-1); the pay app's answer is wrapped with resultCode 0
        // around the given transData.
        shadowOf(activity).callOnActivityResult(1000, -1,
                new Intent().putExtra("result", "{\"resultCode\":\"0\",\"transData\":" + transData + "}"));
        idle();
        return events();
    }

    @Test
    public void bankConsumeStartsThePayAppAndGivesItsAnswerToThePage() throws Exception {
        start();
        // With activity checks on, starting an intent that no activity resolves fails, and the
        // bridge reports that the pay app was not found.
        shadowOf(app).checkActivities(true);
        String param = "{\"amt\":\"1234\",\"extOrderNo\":\"ORD1\"}";
        call("androidInterface.bankConsume", param);
        assertTrue(events().get(0).contains("未找到银联商务支付应用"));

        shadowOf(app).checkActivities(false);
        // Relaunching with --app makes the pay app resolvable.
        start("--app", "com.ums.payapp:com.ums.payapp.action.TRANS");
        call("androidInterface.bankConsume", param);
        // The transData sent is exactly the page's parameters.
        assertTrans("消费", param);
        String paid = "{\"refNo\":\"R1\",\"resCode\":\"00\",\"transChnName\":\"消费\"}";
        // resCode 00 gives the success callback with transData passed through unchanged; 51 gives
        // the failure callback.
        assertEquals(List.of("page: bankConsumeSuccess(\"android\", " + paid + ")"), answer(paid));
        String declined = "{\"resCode\":\"51\",\"resDesc\":\"余额不足\",\"transChnName\":\"消费\"}";
        assertEquals(List.of("page: bankConsumeFailed(\"android\", " + declined + ")"), answer(declined));
    }

    @Test
    public void bankCancelAndRefundLetThePayAppAskForTheOriginal() throws Exception {
        start();
        call("androidInterface.bankCancel", "{}");
        // With no original trace number, reference number or date in the page's JSON, those fields
        // are sent as empty strings.
        assertTrans("撤销", "{\"oriTraceNo\":\"\",\"extOrderNo\":\"\"}");
        call("androidInterface.bankRefund", "{}");
        assertTrans("退货", "{\"amt\":\"\",\"oriRefNo\":\"\",\"oriDate\":\"\",\"extOrderNo\":\"\"}");
    }

    @Test
    public void payForSoftwareRenewPaysTheBillAndReportsTheAnswer() throws Exception {
        start();
        String bill = "{\"billNo\":\"B9\",\"amount\":\"365.00\",\"subject\":\"续费一年\"}";
        call("androidInterface.payForSoftwareRenew", bill);
        // The last request that UmsAppPay recorded must carry the bill unchanged.
        assertEquals(JSON.parseObject(bill), JSON.parseObject(UmsAppPay.received.get(UmsAppPay.received.size() - 1)));
        assertEquals(List.of("page: payForSoftwareRenewFailed(\"android\", "
                + "{\"resultCode\":\"1001\",\"billNo\":\"B9\",\"resultMsg\":\"未支付: 银联商务APP支付SDK不可用\"})"), events());
        // The switch is reset in finally so that a failing call does not leave paid answers turned
        // on.
        UmsAppPay.answerPaidForTest(true);
        try {
            call("androidInterface.payForSoftwareRenew", bill);
        } finally {
            UmsAppPay.answerPaidForTest(false);
        }
        assertEquals(List.of("page: payForSoftwareRenewSuccess(\"android\", "
                + "{\"resultCode\":\"0000\",\"billNo\":\"B9\",\"resultMsg\":\"支付成功\"})"), events());

        // An empty string gives a toast; malformed JSON gives an alert dialog instead.
        call("androidInterface.payForSoftwareRenew", "");
        assertEquals(List.of("toast: 续费参数不能为空"), events());
        call("androidInterface.payForSoftwareRenew", "{billNo");
        assertTrue(events().get(0).startsWith("dialog: AlertDialog 提示 数据转换异常,"));
    }
}
