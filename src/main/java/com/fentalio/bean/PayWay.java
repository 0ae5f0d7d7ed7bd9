package com.fentalio.bean;

/**
 * 办卡/充值小单的支付方式和金额。
 */
public class PayWay {
    private String payWay;
    private String payAmt;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }
}
