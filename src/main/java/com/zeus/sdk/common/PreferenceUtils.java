/*
 * Stores and reads the SDK's strings in one private SharedPreferences file.
 */
package com.zeus.sdk.common;

import android.content.Context;

/**
 * The SDK's values kept in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String FILE = "ares_sdk";

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a getString right after sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Null when the key was never set.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
