/*
 * Uploads pay events through a single shared instance. uploadPayEvent calls send, and send gets
 * the body from buildRequestJson before upload posts it through the shared RequestManager. The
 * server's "success" flag reaches the callback as a string, and Volley errors go through
 * handleError. Both uploadPayEvent overloads pass a null callback, so their results are only
 * logged.
 */
package com.zeus.sdk.network.payevent;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.network.ApiRequest;
import com.zeus.sdk.network.ApiUrls;
import com.zeus.sdk.network.RequestManager;
import com.zeus.sdk.network.base.BaseUploader;
import com.zeus.sdk.tools.LogUtils;

/**
 * Posts one PayEventData, wrapped in a "data" array, to /client/event/payevent.
 */
public class PayEventUploader extends BaseUploader<PayEventData> {
    private static final String LOG_TAG = PayEventUploader.class.getName();
    /**
     * Created on the first getInstance call. Because getInstance is synchronized, concurrent first
     * calls still share one instance.
     */
    private static PayEventUploader instance = null;

    private PayEventUploader() {
    }

    public static synchronized PayEventUploader getInstance() {
        if (instance == null) {
            instance = new PayEventUploader();
        }
        return instance;
    }

    @Override
    public JSONObject buildParams(Context context, PayEventData data) {
        return buildRequestJson(context, data);
    }

    @Override
    public void upload(final Context context, JSONObject requestJson, final DataCallback callback) {
        LogUtils.d(LOG_TAG, "upload pay event");
        // A null body, from a failed build, means no request is queued and the callback is never
        // called.
        if (requestJson != null) {
            LogUtils.d(LOG_TAG, "pay event:" + requestJson.toString());
            ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.buildUrl("/client/event/payevent"), requestJson, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject result) {
                    handleResponse(result);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        // Any exception while reading the flag is reported as 105, the same code
                        // handleError uses for parse errors.
                        Boolean success = response.getBoolean("success");
                        if (callback != null) {
                            // Boolean plus "" gives "true" or "false". onSuccess fires even when
                            // the server answers false, so callers must check the string.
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
            // Queued rather than sent inline, so the listeners run later, when Volley delivers the
            // response.
            RequestManager.getInstance().add(request);
        }
    }

    public void uploadPayEvent(Context context, PayEventData data) {
        if (context != null) {
            // A null context means nothing is sent. Otherwise the application context is passed so
            // the activity is not held by the request.
            send(context.getApplicationContext(), data, null);
        }
    }

    public void uploadPayEvent(PayEventData data) {
        // Takes the context from the SDK singleton instead of from the caller.
        send(AresSDK.getInstance().getApplicationContext(), data, null);
    }

    /**
     * Any exception is caught and turned into a null result. For example, a null commonPayRequest
     * throws a NullPointerException on toJson, and the method returns null, so upload queues
     * nothing.
     */
    public JSONObject buildRequestJson(Context context, PayEventData commonPayRequest) {
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            list.add(commonPayRequest.toJson());
            requestJson.put("data", list);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "JSONException", e);
            requestJson = null;
        }
        return requestJson;
    }
}
