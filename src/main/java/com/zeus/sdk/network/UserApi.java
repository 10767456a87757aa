/*
 * Static entry points for the SDK's server calls: channel switch loading, crack info upload, login
 * and redemption code checks. Each builds a URL with ApiUrls and wraps it in an ApiRequest. The
 * request's success and error listeners turn the JSON reply into DataCallback results. Each
 * request is queued through RequestManager, so results arrive asynchronously. Every callback is
 * null-checked, so a null callback is allowed. The failure codes are 104, 105, 110 and 1102.
 */
package com.zeus.sdk.network;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.common.ChannelUtils;
import com.zeus.sdk.core.device.DeviceIdProvider;
import com.zeus.sdk.core.device.DeviceInfo;
import com.zeus.sdk.impl.account.UserInfo;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

public final class UserApi {
    private static final String logTag = UserApi.class.getName();

    /**
     * <p> 加载渠道SDK的配置
     */
    public static void loadChannelSwitch(final DataCallback<JSONObject> callback) {
        //  appkey
        String url = ApiUrls.buildUrl("/client/channel/loadSwitch") + "?appKey=" + ChannelUtils.getAppKey();
        //  channel
        url = url + "&channel=" + ChannelUtils.getChannelName();
        // The app key and channel are appended without URL encoding, so they must already be
        // URL-safe. The request carries no body.
        ApiRequest apiGetRequest = new ApiRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // fastjson's getBoolean returns a Boolean that is null when the key is
                        // absent, hence the null check below.
                        Boolean isSuccess = response.getBoolean("success");
                        LogUtils.i(logTag, "load cp switch result:" + isSuccess);
                        // A false or missing "success", or a missing "data" node, reports failure
                        // 105, as a null body or a parse exception does.
                        if (isSuccess != null && isSuccess) {
                            // 解析data节点
                            JSONObject jsonObject = response.getJSONObject("data");
                            if (jsonObject != null) {
                                if (callback != null) {
                                    callback.onSuccess(jsonObject);
                                }
                                // Returning here keeps the shared failure call after the block
                                // from also firing.
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onFailed(105, "Load cp switch error! Use lasted!");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(105, "Load cp switch error! response is null!");
                        }
                    }
                } catch (Exception e) {
                    // For example, a "data" value that is not an object throws, and it is reported
                    // as 105 like the other failures.
                    LogUtils.e(logTag, "JSONException", e);
                    if (callback != null) {
                        callback.onFailed(105, "Load cp switch error! Use lasted!");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, "VolleyError", error);
                if (callback != null) {
                    callback.onFailed(105, "Load cp switch error! Use lasted!");
                }
            }
        });
        // The request runs through CustomHurlStack, so it carries the Self-Agent, Custom-UA and
        // token headers.
        RequestManager.getInstance().add(apiGetRequest);
    }

    /**
     * 上传hook标志信息
     */
    public static void uploadCrackInfo(String extra) {
        // Without a network the method does nothing: no request is queued and nothing is logged.
        if (InnerTools.isNetworkAvailable()) {
            Context context = AresSDK.getInstance().getApplication().getApplicationContext();
            JSONObject params = new JSONObject();
            try {
                params.put("deviceId", DeviceIdProvider.getDeviceId(context));
                params.put("androidId", DeviceInfo.getAndroidId(context));
                params.put("imei", DeviceInfo.getImei(context));
                params.put("appSign", DeviceInfo.getAppSign(context));
                params.put("extra", extra);
                LogUtils.d(logTag, "info:" + params.toString());
            } catch (Exception e) {
                LogUtils.e(logTag, "JSONException", e);
                // If a put fails, the request is still sent, with a null body.
                params = null;
            }

            ApiRequest apiPostRequest = new ApiRequest(Request.Method.POST, ApiUrls.buildUrl("/client/aid/crackinfo"), params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // These listeners only log; no result reaches any caller.
                    LogUtils.d(logTag, "upload info response." + response);
                    if (response != null) {
                        Boolean isSuccess = response.getBoolean("success");
                        if (isSuccess) {
                            // 返回成功
                            LogUtils.d(logTag, "upload info success.");
                        } else {
                            // 返回失败
                            LogUtils.w(logTag, "upload info failed.");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.w(logTag, "upload info error." + error.getMessage());
                }
            });
            RequestManager.getInstance().add(apiPostRequest);
        }
    }

    /**
     * 用户登录
     */
    public static void login(String signature, final DataCallback<UserInfo> callback) {
        // The signature goes into the query unencoded. Because the path contains
        // "/client/user/login", CustomHurlStack sends no token header for this request.
        String url = ApiUrls.buildUrl("/client/user/login") + "?checksum=" + signature;
        ApiRequest apiPostRequest = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A null response throws here and lands in the catch as failure 105, carrying
                    // the exception message.
                    Boolean isSuccess = response.getBoolean("success");
                    LogUtils.d(logTag, "Login result:" + isSuccess);
                    if (isSuccess != null && isSuccess) {
                        // 解析data节点
                        JSONObject jsonObject = response.getJSONObject("data");
                        // 生成UserInfo对象
                        UserInfo user = UserInfo.fromJson(jsonObject);
                        // The session token is copied from the data node onto the UserInfo after
                        // fromJson builds it.
                        user.token = jsonObject.getString("token");
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    } else {
                        // Server-reported failures use code 104 with the server's message, the
                        // same code as a Volley error. Parse errors use 105.
                        String message = response.getString("message");
                        LogUtils.e(logTag, "Fail:" + message);
                        if (callback != null) {
                            callback.onFailed(104, message);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(105, e.getMessage());
                    }
                    LogUtils.e(logTag, "JSONException", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(logTag, "VolleyError", error);
                if (callback != null) {
                    callback.onFailed(104, "Volley Error:" + error.getMessage());
                }
            }
        });
        RequestManager.getInstance().add(apiPostRequest);
    }

    /**
     * 兑换码使用
     */
    public static void redeemCode(String code, final DataCallback<String> callback) {
        // Offline checks and Volley errors share code 110 and the same message, so the caller
        // cannot tell them apart.
        if (!InnerTools.isNetworkAvailable()) {
            LogUtils.e(logTag, "useCDKEY,but network nuavailable");
            if (callback != null) {
                callback.onFailed(110, "兑换码使用失败，网络错误，请检查网络网络连接");
            }
        } else {
            // 请求URL
            String url = ApiUrls.buildUrl("/client/redemption/checkRedemption");
            //  兑换码
            url += "?code=" + Uri.encode(code);
            // Uri.encode escapes the code before it is appended, so for example "AB 12" is sent as
            // "AB%2012".
            ApiRequest apiGetRequest = new ApiRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Boolean isSuccess = response.getBoolean("success");
                        String msg = response.getString("message");
                        LogUtils.i(logTag, "Use redemptionCode," + isSuccess + "  " + msg);
                        if (callback != null) {
                            // The server's message is passed on in both cases: to onSuccess when
                            // success is true, otherwise to onFailed with 1102.
                            if (isSuccess) {
                                callback.onSuccess(msg);
                            } else {
                                callback.onFailed(1102, msg);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a null response, reports 105 with the
                        // exception message.
                        LogUtils.e(logTag, "JSONException", e);
                        if (callback != null) {
                            callback.onFailed(105, "数据异常:" + e.getMessage());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(logTag, "VolleyError", error);
                    if (callback != null) {
                        callback.onFailed(110, "兑换码使用失败，网络错误，请检查网络网络连接");
                    }
                }
            });
            RequestManager.getInstance().add(apiGetRequest);
        }
    }


}
