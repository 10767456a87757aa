/*
 * Volley HTTP stack that stamps every request with two identification headers built once from app,
 * device, build and channel data. It adds a stored token to every request except login, and it
 * limits which HTTPS host names are accepted. The constructor fills static fields that both header
 * strings are built from, so it must finish before performRequest runs. A later instance
 * overwrites the values shared by all instances.
 */
package com.zeus.sdk.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.zeus.sdk.common.ChannelUtils;
import com.zeus.sdk.core.device.DeviceIdProvider;
import com.zeus.sdk.core.device.DeviceInfo;
import com.zeus.sdk.impl.account.TokenStore;
import com.zeus.sdk.tools.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class CustomHurlStack extends HurlStack {

    private static final String logTag = CustomHurlStack.class.getName();

    private Context context = null;

    // 自定义UA,有上送APPkey，游戏包名，UUID, apiVer, refChannel
    private static String appKey = null;
    private static String customUserAgent = null;
    private static String selfAgent = null;
    private static String deviceId = null;
    private static String packageName = null;
    private static String channel = null;
    private static int appId = 0;
    private static String buildInfo = null;


    public CustomHurlStack(Context context, SSLSocketFactory sslSocketFactory) {

        // A null URL rewriter leaves request URLs as given; the socket factory comes from
        // RequestManager and trusts only its bundled certificate.
        super(null, sslSocketFactory);
        this.context = context;

        appKey = ChannelUtils.getAppKey();
        channel = ChannelUtils.getChannelName();
        appId = ChannelUtils.getAppId();
        deviceId = DeviceIdProvider.getDeviceId(context);
        packageName = context.getPackageName();
        buildInfo = DeviceInfo.getBuildInfo(context);

        // 自定义UA,有上送APPkey，当前版本号，渠道ID，设备id，游戏包名算法为：
        selfAgent = buildSelfAgent();
        // Built after the fields above are set, since buildCustomUserAgent reads them; a null
        // value appears as the text "null" in the string.
        customUserAgent = buildCustomUserAgent();
    }

    /**
     * 创建Self-Agent
     */
    private String buildSelfAgent() {

        // Self-Agent:安卓系统版本号/SDK名称/厂商/机型
        StringBuilder selfAgent = new StringBuilder();
        selfAgent.append("Android");
        // No separator follows "Android", so release 10 with maker X and model Y gives
        // "Android10/AresSDK/X/Y".
        selfAgent.append(Build.VERSION.RELEASE);
        selfAgent.append("/");
        selfAgent.append("AresSDK");
        selfAgent.append("/");
        selfAgent.append(Build.MANUFACTURER);
        selfAgent.append("/");
        selfAgent.append(Build.MODEL);
        LogUtils.d(logTag, "Self-Agent:" + selfAgent.toString());

        return selfAgent.toString();
    }

    /**
     * 创建自定义User Agent
     */
    private String buildCustomUserAgent() {

        // 自定义UA,有上送APPkey，当前版本号，渠道ID，设备id，游戏包名算法为：
        StringBuilder customAgent = new StringBuilder();
        customAgent.append("AresSDK");
        customAgent.append("/");
        customAgent.append(appKey);
        customAgent.append("/");
        customAgent.append(packageName);
        customAgent.append("/");
        customAgent.append(deviceId);
        customAgent.append("/");
        // Stripping "v" leaves "2.4.0", so the result reads
        // "AresSDK/<appKey>/<package>/<deviceId>/2.4.0/<channel>/<appId>/<buildInfo>".
        customAgent.append("v2.4.0".replace("v", ""));
        customAgent.append("/");
        customAgent.append(channel);
        customAgent.append("/");
        customAgent.append(appId);
        customAgent.append("/");
        customAgent.append(buildInfo);
        LogUtils.d(logTag, "Custom-UA:" + customAgent.toString());

        return customAgent.toString();
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Uses the JVM-wide redirect default rather than a per-connection choice.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        if ("https".equals(url.getProtocol())) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Only "api.example" itself or one of its subdomains is accepted, and only when
                    // the session's certificate is valid for that name. The name is lowercased
                    // with Locale.US so that locale-specific case rules cannot change the
                    // comparison.
                    if (hostname == null) {
                        return false;
                    }
                    String host = hostname.toLowerCase(java.util.Locale.US);
                    // The leading dot makes the suffix check match whole labels: "x.api.example"
                    // passes and "evilapi.example" fails. The platform default check still runs on
                    // the original, unlowercased name.
                    return (host.equals("api.example") || host.endsWith(".api.example"))
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        return connection;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError, IOException {

        // 追加自己的信息
        if (additionalHeaders == null) {
            // A null map is replaced. A caller's non-null map is modified in place, and these
            // entries overwrite any caller headers of the same name.
            additionalHeaders = new HashMap<String, String>();
        }
        additionalHeaders.put("Self-Agent", selfAgent);
        additionalHeaders.put("Custom-UA", customUserAgent);

        String url = request.getUrl();

        // 只有非登录接口才追加token
        if (url != null && url.contains("/client/user/login")) {
            // 登录请求
        } else {
            // 非登录请求
            LogUtils.d(logTag, "url:" + url);
            // Any URL containing "/client/user/login", such as UserApi.login's request, skips the
            // token. A null URL still gets one.
            additionalHeaders.put("token", TokenStore.getToken(context));
        }

        return super.performRequest(request, additionalHeaders);
    }

}
