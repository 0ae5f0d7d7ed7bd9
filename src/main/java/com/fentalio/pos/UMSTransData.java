/*
 * Plain bean with one getter and setter per field; every value, codes and numbers included, is
 * kept as a String, so leading zeros such as in "00" survive.
 */
package com.fentalio.pos;

/**
 * 一笔银行卡交易的结果: 应答码("00" 成功)、应答描述、交易名称(消费/撤销/退货)、参考号、凭证号。
 */
public class UMSTransData {
    private String resCode;
    private String resDesc;
    private String transChnName;
    private String refNo;
    private String traceNo;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public String getTransChnName() {
        return transChnName;
    }

    public void setTransChnName(String transChnName) {
        this.transChnName = transChnName;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
