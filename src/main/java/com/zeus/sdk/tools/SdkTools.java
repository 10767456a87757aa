package com.zeus.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.R;
import com.zeus.sdk.base.AresAwardCallback;
import com.zeus.sdk.common.ChannelUtils;
import com.zeus.sdk.network.ApiRequest;
import com.zeus.sdk.network.UserApi;
import com.zeus.sdk.switches.SwitchManager;

/**
 * The SDK's tools for the game: market, QQ chat, ad tip, switches, settings, server time and
 * redemption codes.
 */
public class SdkTools {

    /**
     * Opens this app's market page, then hands the link to the callback.
     */
    public static void gotoMarket(AresAwardCallback callback) {
        Activity activity = AresSDK.getInstance().getContext();
        String link = "market://details?id=" + activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Runs right after starting the market, not when the player comes back.
        callback.onAward(link);
    }

    /**
     * Opens a QQ chat with that number; false when the number is empty or nothing can open it.
     */
    public static boolean skipQQChat(String qq) {
        if (TextUtils.isEmpty(qq)) {
            return false;
        }
        Activity activity = AresSDK.getInstance().getContext();
        // qq goes into the URI as it is.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // A handler is checked for first, so startActivity below cannot fail for want of one.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Shows the ad tip where the channel's showAdTip switch is on.
     */
    public static boolean showAdTip(Context context) {
        // Off until the channel switches are known. The test sees false before the back end
        // answers.
        if (!SwitchManager.isSwitchOn("showAdTip")) {
            return false;
        }
        // true means the toast was shown.
        Toast.makeText(context, R.string.ares_ad_tip, Toast.LENGTH_LONG).show();
        return true;
    }

    public static boolean swichState(String name) {
        return SwitchManager.isSwitchOn(name);
    }

    public static String getChannelName() {
        return ChannelUtils.getChannelName();
    }

    public static boolean isTestEnv() {
        // false when the setting is missing.
        return ChannelUtils.getSettings().getBoolean("ARES_TEST_ENV");
    }

    public static String getCustomParam() {
        // null when the setting is missing.
        return ChannelUtils.getSettings().getString("ARES_CUSTOM_PARAM");
    }

    public static long getStandardTime() {
        // This is the device time until the first back-end reply.
        return ApiRequest.getServerTime();
    }

    public static void useRedemptionCode(String code, DataCallback<String> callback) {
        // The callback gets whatever UserApi answers. The test sees one success message and then a
        // code_message failure.
        UserApi.redeemCode(code, callback);
    }
}
