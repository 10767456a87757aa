package com.zeus.sdk.core.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * What the SDK reports of the device and of the app's build.
 */
public class DeviceInfo {

    /**
     * The app's version name and code, as "1.0_1".
     */
    public static String getBuildInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "1.0" and versionCode 1 give "1.0_1". A null versionName
            // gives "null_1".
            return info.versionName + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string rather than null.
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Can be null. Unlike getImei, the value is passed on as it is.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Empty without the READ_PHONE_STATE permission.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throws SecurityException without the permission, caught below. A null id also
            // becomes empty.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The MD5 of the app's first signing certificate, in hex; empty when it has none.
     */
    public static String getAppSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // The 16-byte digest gives 32 lowercase hex characters. %02x keeps leading zeros, so
            // 0x0a becomes "0a".
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
