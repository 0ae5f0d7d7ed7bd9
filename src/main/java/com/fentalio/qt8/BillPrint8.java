package com.fentalio.qt8;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.fentalio.bean.StandardPrint;

import java.util.List;

/**
 * qt8 小票数据
 */
public class BillPrint8 {

    private String shopName;
    private String shopLogo;
    private String title;
    private List<StandardPrint> contentList;
    private String printThanking;
    private Bitmap logoBitmap;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<StandardPrint> getContentList() {
        return contentList;
    }

    public void setContentList(List<StandardPrint> contentList) {
        this.contentList = contentList;
    }

    public String getPrintThanking() {
        return printThanking;
    }

    public void setPrintThanking(String printThanking) {
        this.printThanking = printThanking;
    }

    @JSONField(serialize = false, deserialize = false)
    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }
}
