package com.zeus.sdk.core.network.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The result of one order: the code reported to the game and the channel's message.
 */
public class PayResultInfo {
    public String orderId;
    public String productId;
    /**
     * Holds 10 when paid, otherwise the channel's failure code, such as 11.
     */
    public int result;
    public String message;

    public PayResultInfo(String orderId, String productId, int result, String message) {
        this.orderId = orderId;
        this.productId = productId;
        this.result = result;
        this.message = message;
    }

    public JSONObject toJson() {
        // The public field names become the uploaded keys. The test reads orderId and result.
        return (JSONObject) JSON.toJSON(this);
    }
}
