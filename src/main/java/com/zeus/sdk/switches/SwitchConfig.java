/*
 * Holds four feature flags and converts them to and from JSON. parseConfList reads the server's
 * confList form, and parse and parseFlags read the flat key-to-boolean form that toJsonString
 * writes. Both parsers start from the channel defaults in DefaultSwitchConfig.
 */
package com.zeus.sdk.switches;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SwitchConfig {
    public boolean showLogin = false;
    public boolean showBuy = false;
    public boolean showMarket = false;
    public boolean invokeInterstitial = true;

    /**
     * Only the four known keys are read, and other keys are ignored. A value of "1" gives true and
     * anything else gives false. A key missing from the list keeps its channel default. For a
     * repeated key the later entry wins: showBuy "1" then showBuy "0" ends false.
     */
    public static SwitchConfig parseConfList(JSONObject jsonObject) {
        SwitchConfig config = DefaultSwitchConfig.createDefault();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("confList");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String key = obj.getString("key");
                    String value = obj.getString("value");
                    if ("showLogin".equals(key)) {
                        config.showLogin = "1".equals(value);
                    }
                    if ("showBuy".equals(key)) {
                        config.showBuy = "1".equals(value);
                    }
                    if ("showMarket".equals(key)) {
                        config.showMarket = "1".equals(value);
                    }
                    if ("invokeInterstitial".equals(key)) {
                        config.invokeInterstitial = "1".equals(value);
                    }
                }
            }
        }
        return config;
    }

    public static SwitchConfig parse(String jsonString) {
        return parseFlags(JSON.parseObject(jsonString));
    }

    public static SwitchConfig parseFlags(JSONObject jsonObject) {
        // Unlike parseConfList, an absent showLogin, showBuy or showMarket resets that flag to
        // false rather than keeping the default, while an absent invokeInterstitial becomes true.
        // So {} gives showMarket false even on channels whose default is true.
        boolean invokeInterstitial = true;
        SwitchConfig config = DefaultSwitchConfig.createDefault();
        if (jsonObject != null) {
            // Exceptions are swallowed, so any flags set before the failure keep their new values
            // and the rest keep the defaults.
            try {
                config.showLogin = jsonObject.containsKey("showLogin") ? jsonObject.getBooleanValue("showLogin") : false;
                config.showBuy = jsonObject.containsKey("showBuy") ? jsonObject.getBooleanValue("showBuy") : false;
                config.showMarket = jsonObject.containsKey("showMarket") ? jsonObject.getBooleanValue("showMarket") : false;
                if (jsonObject.containsKey("invokeInterstitial")) {
                    invokeInterstitial = jsonObject.getBooleanValue("invokeInterstitial");
                }
                config.invokeInterstitial = invokeInterstitial;
            } catch (Exception e) {
            }
        }
        return config;
    }

    /**
     * Writes the flat form that parseFlags reads back.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("showLogin", this.showLogin);
        jsonObject.put("showBuy", this.showBuy);
        jsonObject.put("showMarket", this.showMarket);
        jsonObject.put("invokeInterstitial", this.invokeInterstitial);
        return jsonObject.toJSONString();
    }
}
