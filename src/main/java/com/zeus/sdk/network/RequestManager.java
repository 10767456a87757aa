/*
 * Process-wide holder of one Volley request queue whose HTTPS connections trust only a bundled
 * certificate. init builds the queue with a CustomHurlStack and must run before add. Every added
 * request gets a shared default tag, so cancelDefault can cancel them together.
 */
package com.zeus.sdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class RequestManager {

    /**
     * 日志标签
     */
    private static final String logTag = RequestManager.class.getName();

    private static RequestManager instance = null;

    private RequestQueue requestQueue = null;

    /**
     * 私有化
     */
    private RequestManager() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * 构造SocketFactory
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            // X.509
            InputStream crtStream = CertificateLoader.getCertificateStream();
            Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(crtStream);
            crtStream.close();
            // KeyStore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so the bundled certificate becomes its
            // only trusted root.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // TrustManagerFactory
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init(keyStore);
            // SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; the trust managers accept
            // only chains that end at that root.
            sslContext.init(null, factory.getTrustManagers(), null);

            return sslContext.getSocketFactory();

        } catch (Exception e) {
            // Any failure is rethrown as AssertionError. That is an Error, so catch (Exception)
            // blocks do not stop it, and init fails loudly.
            LogUtils.e(logTag, "Exception", e);
            // 抛出程序Error
            throw new AssertionError(e);
        }

    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Each call builds a new queue and replaces the previous reference. Until the first call,
        // requestQueue is null and cancelAll does nothing.
        requestQueue = Volley.newRequestQueue(context, new CustomHurlStack(context,
                createSslSocketFactory()));
    }

    public <T> void add(Request<T> req) {
        // Overwrites any tag set by the caller, which lets cancelDefault reach every request added
        // here.
        req.setTag(logTag);
        InnerTools.reset();
        LogUtils.d(logTag, "mRequestQueue " + requestQueue);
        requestQueue.add(req);
    }

    public void cancelAll(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 取消使用默认标签的请求
     */
    public void cancelDefault() {
        cancelAll(logTag);
    }

}
