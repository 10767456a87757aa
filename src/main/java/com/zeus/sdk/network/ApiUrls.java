package com.zeus.sdk.network;

import com.zeus.sdk.common.ChannelUtils;

/**
 * The back end's addresses, under the base URL in the settings.
 */
public class ApiUrls {
    public static String buildUrl(String path) {
        // No separator is added, so path must begin with "/". A missing setting gives "null" plus
        // the path.
        return ChannelUtils.getSettings().getString("ARES_API_URL") + path;
    }
}
