package com.fentalio.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

/**
 * 页面传来的打印数据（fastjson 解析）。logoBitmap/signBitmap 由应用加载，不参与序列化。
 */
public class BillPrint {
    private Shop curShop;
    private Card card;
    private String printIndex;
    private String linkBillingId;
    private String creatDateText;
    private Date updateDate;
    private Date createTime;
    private String userTypeText;
    private String settleRemark;
    private String printThanking;
    private String userId;
    private String billId;
    private String dateText;
    private String userName;
    private String cardNo;
    private String cardTypeName;
    private String storeTypeText;
    private String remark;
    private String title;
    private String payCodeUrl;
    private String printLogo;
    private String product;
    private String printType;
    private List<String> printImages;
    private List<ServiceInfo> serviceInfos;
    private List<ProductInfo> productInfos;
    private List<Course> courseList;
    private List<BillingPayWay> payList;
    private List<Account> cardAccList;
    private List<Course> cardCourseList;
    private List<ComboNos> cardPackageList;
    private List<AccountEx> accList;
    private List<PayWay> payDetails;
    private List<SaleEmp> saleEmpList;
    private List<StandardPrint> topList;
    private List<StandardPrint> contentList;
    private List<StandardPrint> otherList;
    private Bitmap logoBitmap;
    private Bitmap signBitmap;

    public Shop getCurShop() {
        return curShop;
    }

    public void setCurShop(Shop curShop) {
        this.curShop = curShop;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getPrintIndex() {
        return printIndex;
    }

    public void setPrintIndex(String printIndex) {
        this.printIndex = printIndex;
    }

    public String getLinkBillingId() {
        return linkBillingId;
    }

    public void setLinkBillingId(String linkBillingId) {
        this.linkBillingId = linkBillingId;
    }

    public String getCreatDateText() {
        return creatDateText;
    }

    public void setCreatDateText(String creatDateText) {
        this.creatDateText = creatDateText;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUserTypeText() {
        return userTypeText;
    }

    public void setUserTypeText(String userTypeText) {
        this.userTypeText = userTypeText;
    }

    public String getSettleRemark() {
        return settleRemark;
    }

    public void setSettleRemark(String settleRemark) {
        this.settleRemark = settleRemark;
    }

    public String getPrintThanking() {
        return printThanking;
    }

    public void setPrintThanking(String printThanking) {
        this.printThanking = printThanking;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getStoreTypeText() {
        return storeTypeText;
    }

    public void setStoreTypeText(String storeTypeText) {
        this.storeTypeText = storeTypeText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayCodeUrl() {
        return payCodeUrl;
    }

    public void setPayCodeUrl(String payCodeUrl) {
        this.payCodeUrl = payCodeUrl;
    }

    public String getPrintLogo() {
        return printLogo;
    }

    public void setPrintLogo(String printLogo) {
        this.printLogo = printLogo;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public List<String> getPrintImages() {
        return printImages;
    }

    public void setPrintImages(List<String> printImages) {
        this.printImages = printImages;
    }

    public List<ServiceInfo> getServiceInfos() {
        return serviceInfos;
    }

    public void setServiceInfos(List<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public List<BillingPayWay> getPayList() {
        return payList;
    }

    public void setPayList(List<BillingPayWay> payList) {
        this.payList = payList;
    }

    public List<Account> getCardAccList() {
        return cardAccList;
    }

    public void setCardAccList(List<Account> cardAccList) {
        this.cardAccList = cardAccList;
    }

    public List<Course> getCardCourseList() {
        return cardCourseList;
    }

    public void setCardCourseList(List<Course> cardCourseList) {
        this.cardCourseList = cardCourseList;
    }

    public List<ComboNos> getCardPackageList() {
        return cardPackageList;
    }

    public void setCardPackageList(List<ComboNos> cardPackageList) {
        this.cardPackageList = cardPackageList;
    }

    public List<AccountEx> getAccList() {
        return accList;
    }

    public void setAccList(List<AccountEx> accList) {
        this.accList = accList;
    }

    public List<PayWay> getPayDetails() {
        return payDetails;
    }

    public void setPayDetails(List<PayWay> payDetails) {
        this.payDetails = payDetails;
    }

    public List<SaleEmp> getSaleEmpList() {
        return saleEmpList;
    }

    public void setSaleEmpList(List<SaleEmp> saleEmpList) {
        this.saleEmpList = saleEmpList;
    }

    public List<StandardPrint> getTopList() {
        return topList;
    }

    public void setTopList(List<StandardPrint> topList) {
        this.topList = topList;
    }

    public List<StandardPrint> getContentList() {
        return contentList;
    }

    public void setContentList(List<StandardPrint> contentList) {
        this.contentList = contentList;
    }

    public List<StandardPrint> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<StandardPrint> otherList) {
        this.otherList = otherList;
    }

    @JSONField(serialize = false, deserialize = false)
    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    @JSONField(serialize = false, deserialize = false)
    public Bitmap getSignBitmap() {
        return signBitmap;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSignBitmap(Bitmap signBitmap) {
        this.signBitmap = signBitmap;
    }
}
