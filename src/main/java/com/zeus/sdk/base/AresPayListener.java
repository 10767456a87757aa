package com.zeus.sdk.base;

/**
 * The answer of checkPay: 10 with the paid order ids joined by ','.
 */
public interface AresPayListener {
    /**
     * This is never called with an empty list. checkPay stays silent when nothing is undelivered.
     */
    void onResult(int result, String orderIdList);
}
