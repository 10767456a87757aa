package com.zeus.sdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.common.ChannelUtils;

/**
 * Network state, remembered until reset() (each request resets it), and the need-package setting.
 */
public class InnerTools {
    /**
     * null means unknown. The first read after reset queries ConnectivityManager.
     */
    private static Boolean networkAvailable = null;

    public static boolean isNetworkAvailable() {
        if (networkAvailable == null) {
            ConnectivityManager manager = (ConnectivityManager) AresSDK.getInstance().getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Connected at the time of that query. A later drop is not seen until reset.
            networkAvailable = info != null && info.isConnected();
        }
        return networkAvailable;
    }

    public static void reset() {
        networkAvailable = null;
    }

    /**
     * A need-package build turns every switch on.
     */
    public static boolean isNeedPackage() {
        // false when the setting is missing.
        return ChannelUtils.getSettings().getBoolean("ARES_NEED_PACKAGE");
    }
}
