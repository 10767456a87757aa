package com.zeus.sdk.core.device;

import android.content.Context;

import com.zeus.sdk.common.PreferenceUtils;

import java.util.UUID;

/**
 * A device id made once and kept, so it stays the same across starts.
 */
public class DeviceIdProvider {
    private static final String KEY = "device_id";

    /**
     * Synchronized so two first calls cannot make and store two different ids. The id is lost once
     * the app's preferences are cleared.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = PreferenceUtils.getString(context, KEY);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtils.putString(context, KEY, deviceId);
        }
        return deviceId;
    }
}
