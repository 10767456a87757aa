package com.zeus.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zeus.sdk.AresSDK;

/**
 * The channel's settings, read from the application's meta-data in the manifest.
 */
public class ChannelUtils {

    public static Bundle getSettings() {
        // Needs AresSDK.init first, since the Application is read from it.
        Context context = AresSDK.getInstance().getApplication();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // The settings are read anew on every call. With no meta-data or no package, the
            // Bundle is empty and the getters below give null, 0 or false.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getAppKey() {
        return getSettings().getString("ARES_APP_KEY");
    }

    public static int getAppId() {
        // Gives 0 when the key is missing or is not an int.
        return getSettings().getInt("ARES_APP_ID");
    }

    public static String getChannelName() {
        return getSettings().getString("ARES_CHANNEL");
    }

    /**
     * A forced channel turns the switches on whatever the back end says.
     */
    public static boolean isSwitchForced() {
        return getSettings().getBoolean("ARES_SWITCH_FORCED");
    }
}
