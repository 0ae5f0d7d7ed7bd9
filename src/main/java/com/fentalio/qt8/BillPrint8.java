/*
 * Adds two string fields to BillPrint; Qt8PrintUtil prints shopName in the header, while the logo
 * it prints comes from the inherited logo bitmap, not shopLogo.
 */
package com.fentalio.qt8;

import com.fentalio.bean.BillPrint;

/**
 * qt8 小票数据：BillPrint 的标题、明细、致谢语和 logo 图片，加门店名称和 logo 地址
 */
public class BillPrint8 extends BillPrint {

    private String shopName;
    private String shopLogo;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }
}
