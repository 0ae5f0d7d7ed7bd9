package com.fentalio.bean;

/**
 * 办卡/充值小单的账户明细：账户余额加异动金额。
 */
public class AccountEx extends Account {
    private String addAmt;

    public String getAddAmt() {
        return addAmt;
    }

    public void setAddAmt(String addAmt) {
        this.addAmt = addAmt;
    }
}
