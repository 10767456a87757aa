package com.zeus.sdk.network;

import com.zeus.sdk.AresSDK;

import java.io.IOException;
import java.io.InputStream;

/**
 * The CA certificate the SDK trusts for HTTPS, bundled in the assets.
 */
public class CertificateLoader {
    public static InputStream getCertificateStream() throws IOException {
        // Needs AresSDK.init. The caller closes the stream. Throws IOException when the asset is
        // missing.
        return AresSDK.getInstance().getApplication().getAssets().open("ares_ca.pem");
    }
}
