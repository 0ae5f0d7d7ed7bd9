/*
 * Public fields only; amount is a Long, which may be null, and config nests the display and print
 * options.
 */
package com.fentalio.sunmi;

/**
 * 商米收银台的支付请求, 以 fastjson 序列化后交给 PaymentService。
 */
public class Request {
    public String appType;
    public String appId;
    public String transType;
    public String orderId;
    public String businessId;
    public String oriOrderId;
    public Long amount;
    public Config config;
}
