package com.fentalio.bean;

/**
 * 收银小单上打印的会员卡信息。
 */
public class Card {
    private String userName;
    private String cardNo;
    private String printCardType;
    private String printMobile;
    private String printEffDate;
    private String printRemark;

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

    public String getPrintCardType() {
        return printCardType;
    }

    public void setPrintCardType(String printCardType) {
        this.printCardType = printCardType;
    }

    public String getPrintMobile() {
        return printMobile;
    }

    public void setPrintMobile(String printMobile) {
        this.printMobile = printMobile;
    }

    public String getPrintEffDate() {
        return printEffDate;
    }

    public void setPrintEffDate(String printEffDate) {
        this.printEffDate = printEffDate;
    }

    public String getPrintRemark() {
        return printRemark;
    }

    public void setPrintRemark(String printRemark) {
        this.printRemark = printRemark;
    }
}
