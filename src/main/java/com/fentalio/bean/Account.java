package com.fentalio.bean;

/**
 * 会员卡账户余额。
 */
public class Account {
    private String name;
    private String balance;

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
}
