/*
 * Uploads pay logs through a single shared instance. uploadPayLog wraps a PayLogInfo in a
 * PayLogRequest and calls send. buildParams turns that into a one-entry "data" array that carries
 * the pay number, and upload posts it to the pay-log endpoint. The server's "success" flag reaches
 * the callback as a string, and Volley errors go through handleError.
 */
package com.zeus.sdk.network.paylog;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.network.ApiRequest;
import com.zeus.sdk.network.ApiUrls;
import com.zeus.sdk.network.RequestManager;
import com.zeus.sdk.network.base.BaseUploader;
import com.zeus.sdk.core.network.model.PayLogInfo;
import com.zeus.sdk.tools.LogUtils;

public class PayLogUploader extends BaseUploader<PayLogRequest> {
    private static final String LOG_TAG = PayLogUploader.class.getName();
    /**
     * Created lazily. The synchronized getInstance makes concurrent first calls share one
     * instance.
     */
    private static PayLogUploader instance = null;

    private PayLogUploader() {
    }

    public static synchronized PayLogUploader getInstance() {
        if (instance == null) {
            instance = new PayLogUploader();
        }
        return instance;
    }

    @Override
    public JSONObject buildParams(Context context, PayLogRequest request) {
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            // The entry starts as the info's own JSON, and payNo is then written into it. If
            // toJson already holds a "payNo" key, its value is replaced by request.getPayNo().
            JSONObject orders = request.getPayLogInfo().toJson();
            orders.put("payNo", request.getPayNo());
            list.add(orders);
            requestJson.put("data", list);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "JSONException", e);
            // A null result makes upload skip the request, so the callback is never called.
            requestJson = null;
        }
        return requestJson;
    }

    @Override
    public void upload(Context context, JSONObject requestJson, final DataCallback callback) {
        LogUtils.d(LOG_TAG, "upload pay log:");
        if (requestJson != null) {
            LogUtils.d(LOG_TAG, "pay log:" + requestJson.toString());
            ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.buildUrl("/client/paylog/uploadLog"), requestJson, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject result) {
                    handleResponse(result);
                }

                public void handleResponse(JSONObject response) {
                    // Here the whole response is logged before the flag is read.
                    LogUtils.d(LOG_TAG, "response:" + JSON.toJSONString(response));
                    try {
                        // If the flag cannot be read, the exception is reported as 105, matching
                        // the parse code in handleError.
                        Boolean success = response.getBoolean("success");
                        if (callback != null) {
                            // Reported as "true" or "false". onSuccess fires even when the server
                            // answers false, so callers must check the string.
                            callback.onSuccess(success + "");
                        }
                        LogUtils.d(LOG_TAG, "result:" + success);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailed(105, e.getMessage());
                        }
                        LogUtils.e(LOG_TAG, "JSONException", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handleError(error, callback);
                }
            });
            RequestManager.getInstance().add(request);
        }
    }

    public void uploadPayLog(Context context, PayLogInfo payLogInfo) {
        // The request is built before the context check, so a null context builds one and then
        // drops it without sending.
        PayLogRequest request = new PayLogRequest(payLogInfo);
        if (context != null) {
            // The callback is null, so this path only logs the outcome.
            send(context.getApplicationContext(), request, null);
        }
    }
}
