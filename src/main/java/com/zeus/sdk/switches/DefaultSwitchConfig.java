/*
 * Builds the fallback switches: login and buy off, interstitial on, and market on except for a few
 * named channels.
 */
package com.zeus.sdk.switches;

import com.zeus.sdk.common.ChannelUtils;

public class DefaultSwitchConfig {
    public static SwitchConfig createDefault() {
        String channel = ChannelUtils.getChannelName();
        SwitchConfig config = new SwitchConfig();
        config.showLogin = false;
        config.showBuy = false;
        // Each check calls equals on the literal, so a null channel is safe and gives showMarket
        // true. Channel "uc" gives false.
        if ("huawei".equals(channel) || "m4399".equals(channel) || "m4399single".equals(channel) || "uc".equals(channel) || "ucsingle".equals(channel)) {
            config.showMarket = false;
        } else {
            config.showMarket = true;
        }
        config.invokeInterstitial = true;
        return config;
    }
}
