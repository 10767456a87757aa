/*
 * One order's details for the pay log; toJson turns its public fields into a JSON object keyed by
 * field name.
 */
package com.zeus.sdk.core.network.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The log of one order: what is bought, how many and for how much.
 */
public class PayLogInfo {
    public String orderId;
    public String productId;
    public String productName;
    public String productDesc;
    /**
     * How many units are bought, copied from PayParams.
     */
    public int buyNum;
    public int price;

    public PayLogInfo(String orderId, String productId, String productName, String productDesc, int buyNum, int price) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.buyNum = buyNum;
        this.price = price;
    }

    /**
     * fastjson reads the public fields, so renaming a field renames its key in the upload; the pay
     * test reads orderId and productDesc.
     */
    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }
}
