package com.fentalio.bean;

/**
 * 办卡/充值小单的账户明细：异动金额和余额。
 */
public class AccountEx {
    private String name;
    private String balance;
    private String addAmt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAddAmt() {
        return addAmt;
    }

    public void setAddAmt(String addAmt) {
        this.addAmt = addAmt;
    }
}
