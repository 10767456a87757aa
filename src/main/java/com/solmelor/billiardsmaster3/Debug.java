/*
 * Static helpers write info, warning and error messages to the Android log under one shared tag;
 * the class also holds a few public string constants.
 */
package com.solmelor.billiardsmaster3;

import android.util.Log;

public class Debug
{
    public static final String TitleKey = "GameTitle";
    public static final String PhysicalKey = "PowerStrength";
    public static final String PowerStrengthPs = "PowerStrengthPs";
    public static final String LeaveGameForOneDayKey = "LeaveGameForOneDayKey";
    public static final String LeaveGameForLongTimeKey = "LeaveGameForLongTimeKey";

    /**
     * Log, Warning and Error all pass this tag, so their output can be filtered as one stream.
     */
    public static final String TAG = "Unity android";

    public static void Log(String message){
        Log.i(TAG,message);
    }

    public static void Warning(String message){
        Log.w(TAG,message);
    }

    public static void Error(String message){
        Log.e(TAG,message);
    }
}
