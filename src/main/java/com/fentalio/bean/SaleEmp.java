package com.fentalio.bean;

/**
 * 销售人员和业绩比例。
 */
public class SaleEmp {
    private String sellerName;
    private String scale;

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }
}
