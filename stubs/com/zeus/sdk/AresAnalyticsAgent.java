// Stand-in for the analytics service's agent: nothing is sent; each event and its arguments are
// logged under the tag "AresAnalytics".
package com.zeus.sdk;

import android.util.Log;

import java.util.Map;

public class AresAnalyticsAgent {
    private static final String TAG = "AresAnalytics";

    private static void log(String event, Object... args) {
        Log.i(TAG, event + " " + java.util.Arrays.toString(args));
    }

    public static void onEvent(String eventName) {
        log("onEvent", eventName);
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        log("onEvent", eventName, params);
    }

    public static void onEventValue(String eventName, Map<String, String> params, int value) {
        log("onEventValue", eventName, params, value);
    }

    public static void onPlayerLevel(int playerLevel) {
        log("onPlayerLevel", playerLevel);
    }

    public static void startLevel(String level) {
        log("startLevel", level);
    }

    public static void finishLevel(String level) {
        log("finishLevel", level);
    }

    public static void failLevel(String level) {
        log("failLevel", level);
    }

    public static void bonus(String eventId, int num, double jewelPrice, int source) {
        log("bonus", eventId, num, jewelPrice, source);
    }

    public static void bonus(double jewelPrice, int source) {
        log("bonus", jewelPrice, source);
    }

    public static void buy(String item, int amount, double price) {
        log("buy", item, amount, price);
    }

    public static void use(String item, int amount, double price) {
        log("use", item, amount, price);
    }
}
