/*
 * Declares paired success and failure callbacks for four operations (software renewal, bank
 * consume, cancel and refund), each taking the result as a JSON string.
 */
package com.fentalio.pos;

/**
 * 银联商务支付结果回调, 由页面所在的 activity 实现; json 交给页面。
 */
public interface UMSPayInterface {

    void payForSoftwareRenewSuccess(String json);

    void payForSoftwareRenewFailed(String json);

    void bankConsumeSuccess(String json);

    void bankConsumeFailed(String json);

    void bankCancelSuccess(String json);

    void bankCancelFailed(String json);

    void bankRefundSuccess(String json);

    void bankRefundFailed(String json);
}
