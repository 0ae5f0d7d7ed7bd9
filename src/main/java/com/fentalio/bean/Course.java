package com.fentalio.bean;

/**
 * 品项抵扣/余额。
 */
public class Course {
    private String projectName;
    private String quantity;
    private String remainCnt;
    private String remainAmt;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRemainCnt() {
        return remainCnt;
    }

    public void setRemainCnt(String remainCnt) {
        this.remainCnt = remainCnt;
    }

    public String getRemainAmt() {
        return remainAmt;
    }

    public void setRemainAmt(String remainAmt) {
        this.remainAmt = remainAmt;
    }
}
