// Stand-in for the ad SDK: no ad network is reached and no ad is shown. Init answers at once; a
// shown video reports PLAY_FINISH, a shown interstitial CLICK_AD; an award video is always ready.
package com.zeus.sdk.ad;

import android.app.Activity;
import android.util.Log;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.IAdListener;

public class AresAdSdk {
    private static final String TAG = "AresAdSdk";
    private static final AresAdSdk instance = new AresAdSdk();
    private IAdCallbackListener callbackListener;
    private static AdType readyAd = AdType.VIDEO;

    public static AresAdSdk getInstance() {
        return instance;
    }

    public void init(Activity activity, IAdListener listener) {
        listener.onInitResult(0, "ad sdk stand-in ready");
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        callbackListener = listener;
    }

    public void showVideo(Activity activity, String place, boolean award) {
        Log.i(TAG, "showVideo " + place + " award=" + award);
        report(AdType.VIDEO, AdCallbackType.PLAY_FINISH, place);
    }

    public void showInterstitial(Activity activity, String place, boolean gift) {
        Log.i(TAG, "showInterstitial " + place + " gift=" + gift);
        report(AdType.INTERSTITIAL, AdCallbackType.CLICK_AD, place);
    }

    public void showBanner(Activity activity, int pos, String place) {
        Log.i(TAG, "showBanner " + place + " at " + pos);
    }

    public static void setReadyAd(AdType adType) {
        readyAd = adType;
    }

    public AdType hasAwardAd(String place) {
        return readyAd;
    }

    public void closeAd(AdType adType) {
        Log.i(TAG, "closeAd " + adType);
    }

    public void closeAd() {
        Log.i(TAG, "closeAd all");
    }

    public void exit() {
        callbackListener = null;
    }

    private void report(AdType adType, AdCallbackType callbackType, String place) {
        if (callbackListener != null) {
            callbackListener.onAdCallback(adType, callbackType, place);
        }
    }
}
