package com.zeus.sdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

/**
 * A request to the SDK's back end with a JSON body, or none, and a JSON reply. The Date of each
 * reply sets the server time.
 */
public class ApiRequest extends JsonRequest<JSONObject> {

    // server clock minus device clock, in milliseconds, from the last reply
    private static volatile long serverTimeOffset = 0;

    public ApiRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        // A null body sends no request body at all, not an empty JSON object.
        super(method, url, body == null ? null : body.toJSONString(), listener, errorListener);
    }

    /**
     * The device time corrected by the back end's clock; the device time before any reply.
     */
    public static long getServerTime() {
        // The offset is written on Volley's network thread and read on the game's thread. volatile
        // makes the last write visible.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String date = response.headers.get("Date");
        if (date != null) {
            // Gives 0 for a date it cannot parse, so the check below keeps the previous offset.
            long serverDate = HttpHeaderParser.parseDateAsEpoch(date);
            if (serverDate > 0) {
                // Measured when the reply is parsed, so transit time counts in it, and Date has
                // whole seconds. For example, server 10:00:05 with device 10:00:02.4 gives an
                // offset of +2600 ms.
                serverTimeOffset = serverDate - System.currentTimeMillis();
            }
        }
        try {
            // The charset comes from Content-Type, falling back to PROTOCOL_CHARSET.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(JSON.parseObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any parse failure goes to the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
