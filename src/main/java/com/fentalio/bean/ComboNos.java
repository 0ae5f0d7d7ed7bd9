package com.fentalio.bean;

/**
 * 套餐余额：gda03c 套餐名称，gte06f 剩余次数。
 */
public class ComboNos {
    private String gda03c;
    private String gte06f;

    public String getGda03c() {
        return gda03c;
    }

    public void setGda03c(String gda03c) {
        this.gda03c = gda03c;
    }

    public String getGte06f() {
        return gte06f;
    }

    public void setGte06f(String gte06f) {
        this.gte06f = gte06f;
    }
}
