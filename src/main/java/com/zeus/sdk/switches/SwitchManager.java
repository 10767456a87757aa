/*
 * Keeps channel switches in static state. loadSwitches asks the server for them when the network
 * is up. applyConfig stores the parsed SwitchConfig in switchConfig, and it stores a
 * key-to-boolean map as JSON in channelSwitchJson and in preferences under "channel_switch".
 * isSwitchOn sends the four known keys to their getters and any other key to that map. Until
 * applyConfig has run, the getters start a load and read the stored preference copy, or the
 * defaults when none is stored.
 */
package com.zeus.sdk.switches;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.common.ChannelUtils;
import com.zeus.sdk.common.PreferenceUtils;
import com.zeus.sdk.network.UserApi;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SwitchManager {
    /**
     * Null until applyConfig runs, and the getters treat null as not loaded.
     */
    public static SwitchConfig switchConfig;
    private static final String LOG_TAG = SwitchManager.class.getName();
    /**
     * Stays null until applyConfig sees at least one confList entry, and is not cleared
     * afterwards.
     */
    public static String channelSwitchJson = null;

    public static void loadSwitches() {
        // With no network nothing is requested, state stays as it is, and nothing here retries.
        if (!InnerTools.isNetworkAvailable()) {
            LogUtils.e(LOG_TAG, "loadChannelSwich,but network nuavailable");
        } else {
            UserApi.loadChannelSwitch(new DataCallback<JSONObject>() {
                public void handleResponse(JSONObject result) {
                    LogUtils.d(LOG_TAG, "loadChannelSwich:" + result.toString());
                    applyConfig(result);
                }

                @Override
                public void onFailed(int error, String message) {
                    LogUtils.e(LOG_TAG, "code=" + error + ",msg=" + message);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    handleResponse(data);
                }
            });
        }
    }

    /**
     * switchConfig is replaced on every call, and a null object gives the defaults. The map and
     * the stored preference change only when confList has entries. So an empty list resets
     * switchConfig but keeps the previous map for other keys.
     */
    public static void applyConfig(JSONObject object) {
        switchConfig = SwitchConfig.parseConfList(object);
        Map<String, Boolean> switchs = parseSwitchMap(object);
        if (switchs != null && switchs.size() > 0) {
            channelSwitchJson = JSON.toJSONString(switchs);
            PreferenceUtils.putString(AresSDK.getInstance().getApplication(), "channel_switch", channelSwitchJson);
        }
    }

    /**
     * A null or empty key gives false. When isNeedPackage is true, every non-empty key is on.
     */
    public static boolean isSwitchOn(String key) {
        boolean on = false;
        LogUtils.d(LOG_TAG, "call swich:" + key);
        if (!TextUtils.isEmpty(key)) {
            if (InnerTools.isNeedPackage()) {
                on = true;
            } else {
                switch (key) {
                    case "showLogin":
                        on = isLoginShown();
                        break;
                    case "showBuy":
                        on = isBuyShown();
                        break;
                    case "showMarket":
                        on = isMarketShown();
                        break;
                    case "invokeInterstitial":
                        on = isInterstitialEnabled();
                        break;
                    default:
                        // Keys outside the four known flags are looked up in the stored map.
                        on = isSwitchAllowed(key);
                        break;
                }
            }
        }
        return on;
    }

    /**
     * Returns null for a null object or a missing or empty confList. Only the value "1" maps to
     * true, and a repeated key keeps its last value.
     */
    private static Map<String, Boolean> parseSwitchMap(JSONObject jsonObject) {
        if (jsonObject != null) {
            Map<String, Boolean> switchs = null;
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("confList");
                if (jsonArray == null || jsonArray.size() <= 0) {
                    return null;
                }
                switchs = new HashMap<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    switchs.put(obj.getString("key"), "1".equals(obj.getString("value")));
                }
                return switchs;
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, "Exception:" + e);
                // entries parsed before the failure are still returned
                return switchs;
            }
        }
        return null;
    }

    public static boolean isLoginShown() {
        boolean shown = true;
        // A forced channel always shows login. Otherwise login is shown only when the current
        // config exists and has showLogin set.
        if (!ChannelUtils.isSwitchForced()) {
            SwitchConfig currentItem = getCurrentSwitch();
            if (currentItem == null || !currentItem.showLogin) {
                shown = false;
            }
        }
        return shown;
    }

    /**
     * If nothing was applied in this process, a load is started and the stored preference is read
     * at once without waiting for the callback. The first call can therefore see only a copy saved
     * earlier. A key missing from the map gives false.
     */
    private static boolean isOtherSwitchOn(String key) {
        JSONObject jsonObject;
        String json;
        if (channelSwitchJson == null) {
            loadSwitches();
            json = PreferenceUtils.getString(AresSDK.getInstance().getApplication(), "channel_switch");
            if (TextUtils.isEmpty(json)) {
                return false;
            }
        } else {
            json = channelSwitchJson;
        }
        LogUtils.d(LOG_TAG, "getOtherSwich:" + json);
        jsonObject = JSONObject.parseObject(json);
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getBooleanValue(key);
        }
        return false;
    }

    public static boolean isBuyShown() {
        boolean shown = true;
        if (!ChannelUtils.isSwitchForced()) {
            SwitchConfig currentItem = getCurrentSwitch();
            if (currentItem == null || !currentItem.showBuy) {
                shown = false;
            }
        }
        return shown;
    }

    /**
     * On a forced channel every key that reaches here is on.
     */
    private static boolean isSwitchAllowed(String key) {
        boolean forced = ChannelUtils.isSwitchForced();
        if (forced) {
            return true;
        }
        return isOtherSwitchOn(key);
    }

    public static boolean isMarketShown() {
        boolean shown = true;
        if (!ChannelUtils.isSwitchForced()) {
            SwitchConfig currentItem = getCurrentSwitch();
            if (currentItem == null || !currentItem.showMarket) {
                shown = false;
            }
        }
        return shown;
    }

    public static boolean isInterstitialEnabled() {
        boolean enabled = true;
        // On a forced channel this returns true at once. Otherwise the result follows
        // invokeInterstitial of the current config, and a null config gives false.
        if (ChannelUtils.isSwitchForced()) {
            return true;
        }
        SwitchConfig currentItem = getCurrentSwitch();
        if (currentItem == null || !currentItem.invokeInterstitial) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * If nothing was applied yet, this starts a load and builds a config from the stored map, or
     * from the defaults when none is stored. The result is not saved into switchConfig, so every
     * call before applyConfig starts another loadSwitches.
     */
    private static SwitchConfig getCurrentSwitch() {
        SwitchConfig config = null;
        try {
            String json;
            if (switchConfig == null) {
                loadSwitches();
                json = PreferenceUtils.getString(AresSDK.getInstance().getApplication(), "channel_switch");
                if (TextUtils.isEmpty(json)) {
                    config = DefaultSwitchConfig.createDefault();
                } else {
                    // The stored map is the flat form that parseFlags reads. Among the four flags,
                    // a missing key gives false, except invokeInterstitial, which gives true.
                    config = SwitchConfig.parse(json);
                }
            } else {
                config = switchConfig;
            }
            // Serialized only for the log line below.
            json = config.toJsonString();
            LogUtils.d(LOG_TAG, "getDefualtSwich:" + json);
        } catch (Exception e) {
            // If parsing threw, config stays null, and each getter then reports its flag as off.
            LogUtils.w(LOG_TAG, "Exception:" + e);
        }
        return config;
    }
}
