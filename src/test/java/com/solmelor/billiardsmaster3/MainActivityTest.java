/*
 * Robolectric tests that drive MainActivity the way the game's scripts do and check what reaches
 * BackendServer and Unity. launch resets the SDK's static state, starts the server and builds the
 * activity, so each test begins logged in with the switches loaded. unity and received filter the
 * recorded Unity messages and server records, and uploaded takes the first record of a batched
 * upload. UnityHost.settle lets pending requests get their answers before a test reads them.
 */
package com.solmelor.billiardsmaster3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.R;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.channel.ChannelSdk;
import com.zeus.sdk.common.PreferenceUtils;
import com.zeus.sdk.core.device.DeviceIdProvider;
import com.zeus.sdk.impl.account.TokenStore;
import com.zeus.sdk.network.UserApi;
import com.zeus.sdk.server.BackendServer;
import com.zeus.sdk.switches.SwitchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One test for each feature, through MainActivity as the game's scripts call it, against the
 * back end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so destroyCancelsPendingRequests can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Static fields outlive a test in the same JVM, so the switches, the channel's paid answer,
     * the ready ad and leftover undelivered orders are reset before each build.
     */
    @Before
    public void launch() throws Exception {
        SwitchManager.switchConfig = null;
        SwitchManager.channelSwitchJson = null;
        ChannelSdk.setAnswerPaid(false);
        AresAdSdk.setReadyAd(AdType.VIDEO);
        // Only drains orders an earlier test left undelivered; the returned list is dropped.
        ChannelSdk.takeUndelivered();
        BackendServer.start();
        // The server may still be running from an earlier test, so its records are cleared.
        BackendServer.received.clear();
        // setup runs create, start and resume, which start init and login.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // After this, the login and switch requests have been answered; the first test reads them
        // without settling again.
        UnityHost.settle();
    }

    /** What Unity's "Global" object got through that method, in order. */
    static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        for (String message : UnityHost.unityMessages()) {
            // Keeps only that method's messages and strips the prefix, so "Global.PayCallBack:
            // fail_gem_1" gives "fail_gem_1".
            if (message.startsWith("Global." + method + ": ")) {
                messages.add(message.substring(("Global." + method + ": ").length()));
            }
        }
        return messages;
    }

    static List<JSONObject> received(String path) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : BackendServer.received) {
            if (record.getString("path").equals(path)) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Uploads send their records in a body data array, so this takes the first record of the first
     * upload to that path; it throws if none arrived.
     */
    private static JSONObject uploaded(String path) {
        return received(path).get(0).getJSONObject("body").getJSONArray("data").getJSONObject(0);
    }

    /**
     * The login carries a guest checksum and no token; later requests carry the stored token and a
     * Custom-UA of app key, package and device id, then further fields ending with the channel
     * name and getBuildInfo's "1.0_1".
     */
    @Test
    public void startLogsInLoadsSwitchesAndLaterRequestsCarryTokenAndHeaders() throws Exception {
        JSONObject login = received("/client/user/login").get(0);
        assertTrue(login.getJSONObject("query").getString("checksum").startsWith("guest_"));
        assertNull(login.getString("token"));
        assertEquals(1, received("/client/channel/loadSwitch").size());
        assertNotNull(SwitchManager.switchConfig);

        activity.UseRedemptionCode("NOPE");
        UnityHost.settle();
        JSONObject redeem = received("/client/redemption/checkRedemption").get(0);
        assertNotNull(TokenStore.getToken(activity));
        assertEquals(TokenStore.getToken(activity), redeem.getString("token"));
        assertEquals("AresSDK/bm3_appkey/com.solmelor.billiardsmaster3/" + DeviceIdProvider.getDeviceId(activity)
                + "/2.4.0/official/1024/1.0_1", redeem.getString("Custom-UA"));
        assertTrue(redeem.getString("Self-Agent").matches("Android[^/]+/AresSDK/[^/]+/[^/]+"));
    }

    /**
     * A second activity built with the server stopped cannot log in and shows its login-failed
     * toast.
     */
    @Test
    public void loginFailsWithTheBackEndDown() throws Exception {
        BackendServer.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityHost.settle();
        assertEquals("登录失败 ---- Demo提示,请修改", ShadowToast.getTextOfLatestToast());
    }

    /**
     * ChannelSdk answers unpaid by default, so the game gets fail_gem_1 and the result upload
     * carries 11; the event, log and result share one order id.
     */
    @Test
    public void payUploadsEventLogAndResultAndReportsUnpaid() throws Exception {
        activity.Pay("gem_1", "Gems", "Ten gems", 600);
        UnityHost.settle();
        assertEquals(Collections.singletonList("fail_gem_1"), unity("PayCallBack"));
        String orderId = uploaded("/client/event/payevent").getString("orderId");
        assertEquals("gem_1", uploaded("/client/event/payevent").getString("productId"));
        JSONObject log = uploaded("/client/paylog/uploadLog");
        assertEquals(orderId, log.getString("orderId"));
        assertEquals("Ten gems", log.getString("productDesc"));
        assertFalse(log.getString("payNo").isEmpty());
        JSONObject result = uploaded("/client/paylog/uploadResult");
        assertEquals(orderId, result.getString("orderId"));
        assertEquals(11, result.getIntValue("result"));
    }

    /**
     * gem_2 is paid, delivered through PayCallBack and consumed, so CheckPay adds nothing for it;
     * lost_1 is paid through the channel alone and never consumed, so the next CheckPay delivers
     * it once and the one after delivers nothing.
     */
    @Test
    public void checkPayDeliversPaidOrdersNotYetDeliveredOnce() throws Exception {
        activity.CheckPay();
        ChannelSdk.setAnswerPaid(true);
        activity.Pay("gem_2", "Gems", "Twenty gems", 1200);
        activity.CheckPay();
        assertEquals(Collections.singletonList("succ_gem_2"), unity("PayCallBack"));

        ChannelSdk.pay("lost_1", 600, new DataCallback<String>() {
            @Override
            public void onFailed(int code, String desc) {
            }

            @Override
            public void onSuccess(String data) {
            }
        });
        activity.CheckPay();
        activity.CheckPay();
        assertEquals(Arrays.asList("succ_gem_2", "succ_lost_1"), unity("PayCallBack"));
    }

    /**
     * No hides the dialog and a second ShowExit shows the same one; Yes finishes the activity and
     * exits with status 0.
     */
    @Test
    public void exitDialogNoDismissesAndIsReusedYesFinishesAndExits() {
        activity.ShowExit();
        // Runs what was posted to the main thread before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ares_btn_exit_no).performClick();
        assertFalse(dialog.isShowing());
        activity.ShowExit();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        // Turns System.exit into an exception so the test JVM keeps running; checkPermission
        // allows everything else, including removing this manager in finally.
        SecurityManager keepAlive = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(keepAlive);
        try {
            dialog.findViewById(R.id.ares_btn_exit_yes).performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * With the switch state and saved channel switches cleared, showBuy reads off until the back
     * end answers, and CanShowMarket reads true even then; afterwards the answer is saved under
     * channel_switch.
     */
    @Test
    public void switchesComeFromChannelDefaultsThenTheBackEnd() throws Exception {
        SwitchManager.switchConfig = null;
        SwitchManager.channelSwitchJson = null;
        PreferenceUtils.putString(activity.getApplication(), "channel_switch", null);
        assertFalse(activity.CanShowSwich("showBuy"));
        assertTrue(activity.CanShowMarket());
        UnityHost.settle();
        assertTrue(activity.CanShowSwich("showBuy"));
        assertTrue(PreferenceUtils.getString(activity.getApplication(), "channel_switch").contains("\"showAdTip\":true"));
    }

    /**
     * The same code works once; the second try is reported as its code, an underscore and the
     * message.
     */
    @Test
    public void redemptionCodeSucceedsOnceThenFails() throws Exception {
        activity.UseRedemptionCode("BM3GIFT");
        UnityHost.settle();
        activity.UseRedemptionCode("BM3GIFT");
        UnityHost.settle();
        assertEquals(Collections.singletonList("兑换成功：获得金币 x1000"), unity("UseRedemptionCodeCallbackSucc"));
        assertEquals(Collections.singletonList("1102_兑换码已使用"), unity("UseRedemptionCodeCallbackFail"));
    }

    @Test
    public void settingsAnswerFromTheManifest() {
        assertEquals("official", activity.GetChannelName());
        assertTrue(activity.IsTestEnv());
        assertEquals("season_1", activity.GetCustomParam());
    }

    /**
     * The market link is started and also handed to Unity, and a toast names the callback.
     */
    @Test
    public void gotoMarketOpensTheStorePageAndCallsBack() {
        activity.GotoMarket();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.solmelor.billiardsmaster3", intent.getDataString());
        assertEquals(Collections.singletonList(intent.getDataString()), unity("GotoMarketCallback"));
        assertEquals("GotoMarketCallback", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Nothing resolves the chat intent at first, so SkipQQ gives false; once a handler is
     * registered for that exact intent, an empty number still gives false.
     */
    @Test
    public void skipQQOpensAChatOnlyWhereSomethingHandlesIt() {
        assertFalse(activity.SkipQQ("12345"));
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "qq.example";
        qq.activityInfo.name = "qq.example.Chat";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(chat, qq);
        assertFalse(activity.SkipQQ(""));
        assertTrue(activity.SkipQQ("12345"));
        assertEquals(chat.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The tip is off before the switches arrive and shows the ares_ad_tip string once they do.
     */
    @Test
    public void adTipShowsOnlyWhereTheChannelSwitchIsOn() throws Exception {
        SwitchManager.channelSwitchJson = null;
        PreferenceUtils.putString(activity.getApplication(), "channel_switch", null);
        assertFalse(activity.ShowAdTip(activity));
        UnityHost.settle();
        assertTrue(activity.ShowAdTip(activity));
        assertEquals(activity.getString(R.string.ares_ad_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without CALL_PHONE, CallPhone requests it with code 1001; once it is granted, CallPhone
     * starts ACTION_CALL on tel:10086, and OpenEmail starts a chooser wrapping a mailto intent.
     */
    @Test
    public void callPhoneAsksForThePermissionThenDialsAndEmailAndToastShow() {
        activity.CallPhone("10086");
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Clears earlier started intents so the next read gets the call.
        shadowOf(activity).clearNextStartedActivities();
        activity.CallPhone("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        activity.OpenEmail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:service@studio.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        MainActivity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each ad reports its custom value back, 7 as succ_7 and the interstitial's 3 as "3"; HasVideo
     * follows the ad AresAdSdk reports ready.
     */
    @Test
    public void videoAndInterstitialReportBackWithTheirCustomValues() {
        activity.ShowVideo(7, "main");
        activity.ShowInterstitial("pause", 0, 3);
        assertEquals(Collections.singletonList("succ_7"), unity("VedioPlayedCallback"));
        assertEquals(Collections.singletonList("3"), unity("InterstitialPlayedCallback"));
        assertTrue(activity.HasVideo("main"));
        AresAdSdk.setReadyAd(null);
        assertFalse(activity.HasVideo("main"));
    }

    @Test
    public void analyticsCallsReachTheAgent() {
        activity.OnEvent("level_up", Collections.singletonMap("from", "1"));
        assertEquals("onEvent [level_up, {from=1}]", ShadowLog.getLogsForTag("AresAnalytics").get(0).msg);
    }

    /**
     * getImei gives an empty string here, and only the presence of appSign is checked.
     */
    @Test
    public void crackInfoReachesTheBackEnd() throws Exception {
        UserApi.uploadCrackInfo("hooked");
        UnityHost.settle();
        JSONObject info = received("/client/aid/crackinfo").get(0).getJSONObject("body");
        assertEquals(DeviceIdProvider.getDeviceId(activity), info.getString("deviceId"));
        assertEquals("hooked", info.getString("extra"));
        assertEquals("", info.getString("imei"));
        assertTrue(info.containsKey("appSign"));
    }

    /**
     * The redemption request is still pending at destroy, and no Unity message comes after
     * settling.
     */
    @Test
    public void destroyCancelsPendingRequests() throws Exception {
        activity.UseRedemptionCode("BM3VIP");
        controller.pause().stop().destroy();
        UnityHost.settle();
        assertTrue(UnityHost.unityMessages().isEmpty());
    }
}
