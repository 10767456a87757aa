/*
 * Unity host activity that bridges the game to the Ares platform SDK, its ad SDK and its analytics
 * agent. onCreate starts the platform SDK, then the ad SDK, and the ad callback listener is
 * registered only when the ad SDK reports its init result. Lifecycle events are forwarded to
 * AresSDK. Results flow back to the game through UnityPlayer.UnitySendMessage to the "Global"
 * object. The field _customVal is shared state: ShowVideo and ShowInterstitial write it, and the
 * ad callback reads it when an event arrives.
 */
package com.solmelor.billiardsmaster3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zeus.sdk.AresAnalyticsAgent;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.IAdListener;
import com.zeus.sdk.base.AresAwardCallback;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.SdkTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Passed to requestPermissions in CallPhone; the answer arrives in onRequestPermissionsResult,
     * which only forwards it to AresSDK.
     */
    private static final int PERMISSION_CALL_PHONE_REQUEST_CODE = 1001;
    /**
     * Static, so it uses UnityPlayer.currentActivity rather than this instance, and it posts to
     * the UI thread because a Toast must be shown from a thread with a Looper.
     */
    public static void ShowToast(String content){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity,content, Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the platform SDK is initialized before AresSDK.onCreate, and the ad
        // SDK last.
        super.onCreate(savedInstanceState);
        //初始化SDK
        InitSDK();
        AresSDK.getInstance().onCreate();

        //初始化广告sdk
        InitADSDK();
    }
    /* *****************游戏基本生命周期回调*****************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Does not call super, so the permission result goes only to AresSDK.
        AresSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onNewIntent(Intent intent) {
        // In this and most other lifecycle hooks the SDK is notified before super runs; onDestroy
        // reverses this order.
        AresSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        AresSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AresSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        AresSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        AresSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        AresSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        AresSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onStop() {
        AresSDK.getInstance().onStop();
        super.onStop();
    }

    public void onDestroy() {
        // super runs first here, then the SDK is destroyed and the ad SDK exits.
        super.onDestroy();
        AresSDK.getInstance().onDestroy();
        AresAdSdk.getInstance().exit();
    }

    /* *****************------------------------------*****************/

    public void InitADSDK()
    {
        // onAward is left empty; rewards are reported through the callback listener set in
        // SetAdCallbackListener.
        IAdListener listener = new IAdListener(){
            @Override
            public void onAward(String ext) {
            }
            @Override
            public void onInitResult(int result, String desc) {
                // Registered for any result value, not only success.
                SetAdCallbackListener();
            }
        };

        AresAdSdk.getInstance().init(this, listener);
    }

    public void InitSDK(){
        AresPlatform.getInstance().init(this, new AresInitListener() {

            /**
             渠道SDK初始化完成回调
             */
            @Override
            public void onInitResult(int result, String message) {
            }

            /**
             登录结果回调，5为登录失败
             */
            @Override
            public void onLoginResult(int result, AresToken token) {
                // Only code 5 (login failed) is handled; every other result is ignored.
                switch (result) {
                    case 5:
                        Toast.makeText(MainActivity.this, "登录失败 ---- Demo提示,请修改", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            /**
             切换账号结果回调
             */
            @Override
            public void onSwitchAccount(AresToken token) {
            }

            /**
             登出结果回调
             */
            @Override
            public void onLogout() { }

            /**
             支付结果回调，10成功，11、33、34失败
             */
            @Override
            public void onPayResult(int result, String message) {
                // Falls back to "0" when the message is not JSON or has no productId, so Unity
                // would receive "succ_0" or "fail_0".
                String itemId = "0";
                try {
                    JSONObject obj = new JSONObject(message);
                    itemId = obj.getString("productId");
                } catch (JSONException e) {
                }
                // Code 10 sends "succ_<id>", codes 11, 33 and 34 send "fail_<id>", and any other
                // code sends nothing to Unity.
                switch (result) {
                    case 10:
                        UnityPlayer.UnitySendMessage("Global", "PayCallBack", "succ_" + itemId);

                        break;
                    case 11:
                    case 33:
                    case 34:
                        UnityPlayer.UnitySendMessage("Global", "PayCallBack",  "fail_" + itemId);
                        break;
                }
            }
        });
    }

    public void GotoMarket(){
        // The award callback shows a toast, then forwards the SDK's message unchanged to
        // GotoMarketCallback.
        SdkTools.gotoMarket(new AresAwardCallback() {
            @Override
            public void onAward(String msg) {
                ShowToast("GotoMarketCallback");
                UnityPlayer.UnitySendMessage("Global", "GotoMarketCallback", msg);
            }
        });
    }

    public boolean CanShowMarket(){
        // Same check as CanShowSwich("showMarket").
        if(SdkTools.swichState("showMarket")){
            return true;
        }
        return false;
    }

    public String GetChannelName(){
        return SdkTools.getChannelName();
    }

    public boolean IsTestEnv(){
        return SdkTools.isTestEnv();
    }

    public boolean CanShowSwich(String swich_name)
    {
        if(SdkTools.swichState(swich_name)){
            return true;
        }
        return false;
    }

    public String GetCustomParam(){
        return SdkTools.getCustomParam();
    }

    public boolean SkipQQ(String qq){
        return SdkTools.skipQQChat(qq);
    }

    /**
     * 若分渠道需要展示，调用该函数
     */
    public boolean ShowAdTip(Context context){
        if(SdkTools.showAdTip(context)){
            return true;
        }
        return false;
    }

    // 获取标准的服务器时间
    public long GetStandardTime(){
        return SdkTools.getStandardTime();
    }

    public void CallPhone(final String number) {
        // If permission is missing and no rationale is needed, it requests permission and returns
        // without dialing; if a rationale should be shown, it does nothing. After permission is
        // granted, CallPhone must be invoked again.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE },
                        PERMISSION_CALL_PHONE_REQUEST_CODE);
                return ;
            }
        } else {
            // The number is appended to "tel:" as is, and ACTION_CALL dials it at once without a
            // confirming dialer screen.
            Uri phone = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_CALL, phone);
            startActivity(intent);
        }
    }

    public void UseRedemptionCode(String code)
    {
        // Failure sends code and description joined by "_", e.g. t=2, desc "used" gives "2_used";
        // success sends the returned string.
        SdkTools.useRedemptionCode(code, new DataCallback<String>() {
            @Override
            public void onFailed(int t, String desc) {
                UnityPlayer.UnitySendMessage("Global", "UseRedemptionCodeCallbackFail", t + "_" + desc);
            }
            @Override
            public void onSuccess(String imgUrl) {
                UnityPlayer.UnitySendMessage("Global", "UseRedemptionCodeCallbackSucc", imgUrl);
            }
        });
    }

    public void OpenEmail() {
        Uri uri = Uri.parse("mailto:service@studio.example");
        // ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri );
        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    public void Pay(String productId, String productName, String productDesc, int price){
        // The quantity is always 1; the result comes back asynchronously through onPayResult in
        // InitSDK.
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc(productDesc);
        params.setBuyNum(1);
        params.setPrice(price);
        AresPlatform.getInstance().pay(this, params);
    }

    public void ShowInterstitial(String place, int bShowGift, int customVal){
        Debug.Log("zeus--------------ShowInterstitial");
        // Stored unchanged so InterstitialPlayedCallback can report it; any nonzero bShowGift
        // passes true.
        _customVal = customVal;
        if (bShowGift==0){
            AresAdSdk.getInstance().showInterstitial(this, place, false);
        }else {
            AresAdSdk.getInstance().showInterstitial(this, place, true);
        }
    }

    public void ShowVideo( int customVal, String place){
        Debug.Log("zeus--------------ShowVideo");
        // An offset of 1000 is added here, and the video callback subtracts it again, e.g.
        // customVal 7 is stored as 1007 and reported as "succ_7".
        _customVal = customVal + 1000;
        AresAdSdk.getInstance().showVideo(this, place, true);
    }

    public void ShowBanner(int pos, String place){
        AresAdSdk.getInstance().showBanner(this, pos, place);
    }

    public boolean HasVideo(String place){
        // hasAwardAd returns an AdType for the place; this is true only when that type is VIDEO.
        if (AresAdSdk.getInstance().hasAwardAd(place)==AdType.VIDEO) return true;
        return false;
    }

    public boolean HasInterstitial(String place){
        if (AresAdSdk.getInstance().hasAwardAd(place)==AdType.INTERSTITIAL) return true;
        return false;
    }

    public boolean HasBanner(){
        // Returns a constant without asking the ad SDK, as do HasInterstitialGift, HasNative,
        // HasMore and CheckCtrl.
        return true;
    }

    public boolean HasInterstitialGift(String place){
        return false;
    }

    public boolean HasNative(String place){
        return true;
    }

    //显示应用墙
    public boolean HasMore(String place){
        return true;
    }

    public void CheckPay(){
        AresPlatform.getInstance().checkPay(new AresPayListener() {
            @Override
            public void onResult(int result, String orderIdList) {
                // Only code 10 is forwarded, with the order id list in place of a product id, on
                // the same PayCallBack channel with the "succ_" prefix.
                switch (result) {
                    case 10:
                        UnityPlayer.UnitySendMessage("Global","PayCallBack","succ_" + orderIdList);

                        break;
                }
            }
        });
    }
    public void ShowExit(){
        AresPlatform.getInstance().exitSDK();
    }


    public void CloseAd(int place_index){
        // Indexes 1 to 5 map to splash, banner, interstitial, native and video; any other value,
        // e.g. 0 or 9, keeps the BANNER default.
        AdType adtype = AdType.BANNER;
        if(place_index == 1){
            adtype = AdType.SPLASH;
        } else if(place_index == 2){
            adtype = AdType.BANNER;
        } else if(place_index == 3){
            adtype = AdType.INTERSTITIAL;
        } else if(place_index == 4){
            adtype = AdType.NATIVE;
        } else if(place_index == 5){
            adtype = AdType.VIDEO;
        }
        AresAdSdk.getInstance().closeAd(adtype);
    }

    public void CloseAllAd(){
        // The no-argument overload is used here, separate from the per-type closeAd above.
        AresAdSdk.getInstance().closeAd();
    }

    public boolean CheckCtrl(String ctrl_key){
        return true;
    }

    /**
     * Initial -1 and overwritten by each ShowVideo or ShowInterstitial call, so only the latest
     * value is kept; a video finishing before any call reports "succ_-1001".
     */
    int _customVal = -1;
    public void SetAdCallbackListener(){
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String s) {
                // Only video completion and interstitial clicks are forwarded; every other ad type
                // and event pair is ignored.
                if (adType ==AdType.VIDEO && adCallbackType== AdCallbackType.PLAY_FINISH){ //视频播放完成回调
                    Debug.Log("zeus---VIDEO-----------PLAY_FINISH");
                    // Assumes ShowVideo set the value; if ShowInterstitial with 5 ran last, this
                    // sends "succ_-995".
                    UnityPlayer.UnitySendMessage("Global", "VedioPlayedCallback", "succ_" + (_customVal- 1000));
                }
                else if(adType ==AdType.INTERSTITIAL && adCallbackType== AdCallbackType.CLICK_AD){ //插屏点击回调
                    Debug.Log("zeus---INTERSTITIAL-----------CLICK_AD");
                    // Concatenating with an empty string turns the int into its decimal text, e.g.
                    // "12".
                    UnityPlayer.UnitySendMessage("Global", "InterstitialPlayedCallback",  _customVal+"");
                }
            }
        });
    }

    //事件埋点相关
    public void OnEvent(String eventName) {
        // Only this overload writes to the log before sending the event.
        Debug.Log("zeus----------"+eventName);
        AresAnalyticsAgent.onEvent(eventName);
    }

    public void OnEvent(String eventName, Map<String, String> params) {

        AresAnalyticsAgent.onEvent(eventName, params);
    }

    public void OnEventValue(String eventName, Map<String, String> params, int value) {
        AresAnalyticsAgent.onEventValue(eventName, params, value);
    }

    public void OnPlayerLevel(int playerLevel) {
        AresAnalyticsAgent.onPlayerLevel(playerLevel);
    }

    /**
     * 任务相关API
     */

    public void StartLevel(String level) {
        AresAnalyticsAgent.startLevel(level);
    }

    public void FinishLevel(String level) {
        AresAnalyticsAgent.finishLevel(level);

    }

    public void FailLevel(String level) {
        AresAnalyticsAgent.failLevel(level);
    }

    /**
     * 虚拟币相关API
     */

    public void Bonus(String eventId, int num, double jewelPrice, int source) {
        // The four-argument overload also passes an event id and item count; the two-argument
        // overload below sends only the price and source.
        AresAnalyticsAgent.bonus(eventId, num, jewelPrice, source);
    }

    public void Buy(String item, int amount, double price) {
        AresAnalyticsAgent.buy(item, amount, price);
    }

    public void Bonus(double jewelPrice, int source) {
        AresAnalyticsAgent.bonus(jewelPrice, source);
    }

    public void Use(String item, int amount, double price) {
        AresAnalyticsAgent.use(item, amount, price);
    }
}
