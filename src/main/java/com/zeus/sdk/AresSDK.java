/*
 * Keeps the Activity and Application that AresPlatform.init hands in, as one shared instance made
 * on first use, and passes the game activity's lifecycle on to the SDK. Other classes read the
 * Activity or Application back through getInstance, so init must run before them. onCreate loads
 * the switches, and onDestroy cancels the default requests.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.sdk.network.RequestManager;
import com.zeus.sdk.switches.SwitchManager;

/**
 * Holds the game's Activity and its Application, set by platform init, and receives the game
 * activity's lifecycle.
 */
public class AresSDK {
    private static AresSDK instance = null;

    private Activity context = null;
    private Application application = null;

    private AresSDK() {
    }

    public static synchronized AresSDK getInstance() {
        if (instance == null) {
            instance = new AresSDK();
        }
        return instance;
    }

    /**
     * The Application is taken from the same Activity, so both fields are set together.
     */
    public void init(Activity activity) {
        this.context = activity;
        this.application = activity.getApplication();
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Before init, application is null, so this needs init to have run.
     */
    public Context getApplicationContext() {
        return application.getApplicationContext();
    }

    /* *****************游戏基本生命周期回调*****************/
    public void onCreate() {
        SwitchManager.loadSwitches();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // The test destroyCancelsPendingRequests expects no game callback from a request still
        // pending at destroy.
        RequestManager.getInstance().cancelDefault();
    }
}
