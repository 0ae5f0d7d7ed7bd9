/*
 * Plain bean for a software-renewal bill; UMSAppPayUtil serializes the whole object with fastjson
 * as the payment data and reads billNo back to tag the result.
 */
package com.fentalio.pos.bean;

/**
 * 软件续费账单: 账单号、金额、商品说明。
 */
public class Bill {
    private String billNo;
    private String amount;
    private String subject;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
