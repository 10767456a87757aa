package com.zeus.sdk.network.paylog;

import com.zeus.sdk.core.network.model.PayLogInfo;

import java.util.UUID;

/**
 * A pay log with the new pay number it is uploaded under.
 */
public class PayLogRequest {
    private final PayLogInfo payLogInfo;
    private final String payNo;

    public PayLogRequest(PayLogInfo payLogInfo) {
        this.payLogInfo = payLogInfo;
        // The payNo is new per request and differs from orderId. Uploading the same log twice
        // gives two payNos.
        this.payNo = UUID.randomUUID().toString().replace("-", "");
    }

    public PayLogInfo getPayLogInfo() {
        return payLogInfo;
    }

    public String getPayNo() {
        return payNo;
    }
}
