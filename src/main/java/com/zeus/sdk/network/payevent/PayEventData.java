/*
 * One pay event, stamped with the device time when made and turned into JSON by field name.
 */
package com.zeus.sdk.network.payevent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One pay event: an order started for a product.
 */
public class PayEventData {
    public String event;
    public String orderId;
    public String productId;
    public int price;
    public long time;

    public PayEventData(String event, String orderId, String productId, int price) {
        this.event = event;
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
        // Device clock, not ApiRequest.getServerTime, so a wrong device clock shows up here.
        this.time = System.currentTimeMillis();
    }

    /**
     * Keys follow the field names; the pay test reads orderId and productId.
     */
    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }
}
