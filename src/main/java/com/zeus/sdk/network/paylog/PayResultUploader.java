/*
 * Uploads pay results through a single shared instance. buildParams puts one PayResultInfo in a
 * "data" array, and upload posts it to the result endpoint. No shortcut method is defined, so
 * callers use the inherited send and can pass their own callback. The server's "success" flag
 * reaches that callback as a string, and Volley errors go through handleError.
 */
package com.zeus.sdk.network.paylog;

import android.content.Context;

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
import com.zeus.sdk.core.network.model.PayResultInfo;
import com.zeus.sdk.tools.LogUtils;

public class PayResultUploader extends BaseUploader<PayResultInfo> {
    private static final String LOG_TAG = PayResultUploader.class.getName();
    /**
     * Created on the first getInstance call. The synchronized method means concurrent first calls
     * share one instance.
     */
    private static PayResultUploader instance = null;

    private PayResultUploader() {
    }

    public static synchronized PayResultUploader getInstance() {
        if (instance == null) {
            instance = new PayResultUploader();
        }
        return instance;
    }

    @Override
    public JSONObject buildParams(Context context, PayResultInfo payResultInfo) {
        // Any exception is caught and gives null. For example, a null payResultInfo throws on
        // toJson, and upload then queues nothing.
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            list.add(payResultInfo.toJson());
            requestJson.put("data", list);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "JSONException", e);
            requestJson = null;
        }
        return requestJson;
    }

    @Override
    public void upload(Context context, JSONObject requestJson, final DataCallback callback) {
        LogUtils.d(LOG_TAG, "upload pay result");
        // A null body means nothing is queued and the callback is never called.
        if (requestJson != null) {
            LogUtils.d(LOG_TAG, "pay result:" + requestJson.toString());
            ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.buildUrl("/client/paylog/uploadResult"), requestJson, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject result) {
                    handleResponse(result);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        // A flag that cannot be read is reported as 105.
                        Boolean success = response.getBoolean("success");
                        if (callback != null) {
                            // onSuccess gets "true" or "false". A false answer from the server
                            // still arrives as success, so callers must check the string.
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
            // Queued, so the listeners run later, when Volley delivers the response.
            RequestManager.getInstance().add(request);
        }
    }
}
