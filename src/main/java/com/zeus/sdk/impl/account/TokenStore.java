package com.zeus.sdk.impl.account;

import android.content.Context;

import com.zeus.sdk.common.PreferenceUtils;

/**
 * The login token, kept in preferences and sent with every request but login.
 */
public class TokenStore {
    private static final String KEY = "token";

    public static String getToken(Context context) {
        // Null until the first successful login. The login request itself goes out with no token.
        return PreferenceUtils.getString(context, KEY);
    }

    public static void setToken(Context context, String token) {
        PreferenceUtils.putString(context, KEY, token);
    }
}
