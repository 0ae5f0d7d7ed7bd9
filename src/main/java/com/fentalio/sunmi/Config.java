/*
 * Plain public fields, set by the caller and serialized inside a Request.
 */
package com.fentalio.sunmi;

/**
 * 商米收银台支付请求的显示与打印设置。
 */
public class Config {
    public boolean processDisplay;
    public boolean resultDisplay;
    public boolean printTicket;
    public String printIdType;
    public String remarks;
}
