/*
 * Holds the parsed result of a UMS pay-app transaction: a top-level code and message, with the
 * per-transaction details kept in a UMSTransData.
 */
package com.fentalio.pos;

/**
 * 银联商务支付应用返回的结果(extra "result" 的 JSON): resultCode "0" 表示交易已处理, 明细在 transData。
 */
public class UMSData {
    private String resultCode;
    private String resultMsg;
    private UMSTransData transData;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public UMSTransData getTransData() {
        return transData;
    }

    public void setTransData(UMSTransData transData) {
        this.transData = transData;
    }
}
