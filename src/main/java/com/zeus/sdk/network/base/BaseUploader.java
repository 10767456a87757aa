/*
 * Gives uploaders one send path. send turns a request into JSON through buildParams and hands it
 * to upload. It also passes the outcome to the caller's callback through a wrapper that logs each
 * failure. Subclasses supply buildParams and upload, and can reuse handleError to report Volley
 * errors to the same callback.
 */
package com.zeus.sdk.network.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.tools.LogUtils;

public abstract class BaseUploader<T> {
    private static final String LOG_TAG = BaseUploader.class.getName();

    /**
     * Maps Volley failures to codes: 101 for network, no connection or a timeout, 105 for parse,
     * 104 for server and any other failure, such as a refused authentication.
     */
    protected static void handleError(VolleyError error, final DataCallback dataCallback) {
        LogUtils.e(LOG_TAG, "VolleyError", error);
        // With a null callback the error is only logged and no code is reported.
        if (dataCallback != null) {
            if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                dataCallback.onFailed(101, error.getMessage());
            } else if (error instanceof ParseError) {
                dataCallback.onFailed(105, error.getMessage());
            } else {
                dataCallback.onFailed(104, error.getMessage());
            }
        }
    }

    /**
     * Implementations here return null when the payload cannot be built, and their upload then
     * sends nothing.
     */
    public abstract JSONObject buildParams(Context context, T request);

    public abstract void upload(Context context, JSONObject requestJson, final DataCallback dataCallback);

    /**
     * The buildParams result goes to upload without a null check, so upload must handle a null
     * payload. The callback may be null because the wrapper checks it before each relay.
     */
    public void send(Context context, T request, final DataCallback callback) {
        LogUtils.d(LOG_TAG, "send to server directly");
        // A new wrapper is made on each call, so each upload reports only to the callback given
        // for that send.
        upload(context, buildParams(context, request), new DataCallback() {
            @Override
            public void onFailed(int error, String message) {
                LogUtils.d(LOG_TAG, "err:" + error + "  " + message);
                if (callback != null) {
                    callback.onFailed(error, message);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
