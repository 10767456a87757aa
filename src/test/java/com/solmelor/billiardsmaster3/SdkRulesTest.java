/*
 * Checks, under Robolectric, the switch rules and reply mapping that MainActivity's features
 * depend on: how SwitchConfig parses its two JSON shapes, how SwitchManager.isSwitchOn combines
 * the persisted switch map with package meta-data flags, and which failure codes UserApi hands to
 * its callbacks. Every test first runs launch(), which clears the switch state left by the
 * activity's startup. Meta-data is edited in place through settings(), and useCannedServer()
 * replaces the back end with a fixed reply. record() turns each callback into a string in results,
 * which the assertions read in the order the callbacks fired.
 */
package com.solmelor.billiardsmaster3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.common.PreferenceUtils;
import com.zeus.sdk.impl.account.UserInfo;
import com.zeus.sdk.network.UserApi;
import com.zeus.sdk.server.BackendServer;
import com.zeus.sdk.switches.SwitchConfig;
import com.zeus.sdk.switches.SwitchManager;
import com.zeus.sdk.tools.InnerTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules MainActivity's features rest on: how switches are read, and how UserApi maps the
 * back end's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private MainActivity activity;
    private HttpServer canned;
    private String cannedReply;
    /**
     * Filled by record(): "code_desc" for a failure and "ok" for a success, one entry per
     * callback, in firing order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // Started before the activity so that its startup requests get real answers instead of
        // connection errors.
        BackendServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling first makes the resets below run after the startup requests have completed, so
        // each test begins with no switch config, no channel JSON and nothing persisted under
        // "channel_switch".
        UnityHost.settle();
        SwitchManager.switchConfig = null;
        SwitchManager.channelSwitchJson = null;
        PreferenceUtils.putString(activity.getApplication(), "channel_switch", null);
    }

    @After
    public void stopCanned() {
        if (canned != null) {
            // stop(0) returns without waiting for open exchanges, so the next test's server does
            // not wait on this one.
            canned.stop(0);
        }
    }

    /**
     * Gives the live meta-data Bundle that Robolectric's package manager holds for this app. The
     * tests rely on code that reads meta-data later in the same test seeing these edits without
     * reinstalling anything.
     */
    private Bundle settings() {
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    /** Points the SDK at a server that answers every request with cannedReply. */
    private void useCannedServer() throws Exception {
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            // cannedReply is read per request, not at setup, so a test may set it after calling
            // useCannedServer.
            byte[] bytes = cannedReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        canned.start();
        // The URL has no path, so every request path falls under the "/" context above and gets
        // the same reply.
        settings().putString("ARES_API_URL", "http://127.0.0.1:" + canned.getAddress().getPort());
    }

    private <T> DataCallback<T> record() {
        return new DataCallback<T>() {
            @Override
            public void onFailed(int code, String desc) {
                results.add(code + "_" + desc);
            }

            @Override
            public void onSuccess(T data) {
                results.add("ok");
            }
        };
    }

    @Test
    public void confListTurnsOnlyOneOnAndKeepsChannelDefaultsForTheRest() {
        // Only the value "1" is expected to turn a key on: "true" leaves showLogin off, "0" leaves
        // invokeInterstitial off, and an unknown key is ignored. showMarket is absent from the
        // list, so it keeps the channel default.
        SwitchConfig config = SwitchConfig.parseConfList(JSON.parseObject(
                "{\"confList\":[{\"key\":\"showBuy\",\"value\":\"1\"},{\"key\":\"showLogin\",\"value\":\"true\"},"
                        + "{\"key\":\"invokeInterstitial\",\"value\":\"0\"},{\"key\":\"other\",\"value\":\"1\"}]}"));
        assertTrue(config.showBuy);
        assertFalse(config.showLogin);
        assertFalse(config.invokeInterstitial);
        assertTrue(config.showMarket);

        settings().putString("ARES_CHANNEL", "huawei");
        // With ARES_CHANNEL set to "huawei", the default for showMarket becomes off, even when
        // there is no confList at all (null input).
        assertFalse(SwitchConfig.parseConfList(null).showMarket);
    }

    @Test
    public void flagsForceAbsentSwitchesOffButLeaveInterstitialOn() {
        // In the flags shape a missing key is off, except invokeInterstitial, which stays on
        // unless it is explicitly false.
        SwitchConfig config = SwitchConfig.parseFlags(JSON.parseObject("{\"showBuy\":true}"));
        assertTrue(config.showBuy);
        assertFalse(config.showMarket);
        assertTrue(config.invokeInterstitial);
        assertFalse(SwitchConfig.parseFlags(JSON.parseObject("{\"invokeInterstitial\":false}")).invokeInterstitial);
    }

    @Test
    public void switchesFollowThePersistedMapThenForcedAndNeedPackageSettings() {
        // An empty key is off even before any map is persisted.
        assertFalse(SwitchManager.isSwitchOn(""));
        PreferenceUtils.putString(activity.getApplication(), "channel_switch", "{\"vipGift\":true,\"showMarket\":false}");
        assertTrue(SwitchManager.isSwitchOn("vipGift"));
        assertFalse(SwitchManager.isSwitchOn("showMarket"));
        assertFalse(SwitchManager.isSwitchOn("nothing"));

        // Once ARES_SWITCH_FORCED is set, every key reads on, including one stored as false and
        // one that is missing from the map.
        settings().putBoolean("ARES_SWITCH_FORCED", true);
        assertTrue(SwitchManager.isSwitchOn("nothing"));
        assertTrue(SwitchManager.isSwitchOn("showMarket"));

        settings().putBoolean("ARES_SWITCH_FORCED", false);
        settings().putBoolean("ARES_NEED_PACKAGE", true);
        // With forcing off, ARES_NEED_PACKAGE alone is still expected to turn on a key the map
        // lacks.
        assertTrue(SwitchManager.isSwitchOn("nothing"));
    }

    @Test
    public void redemptionFailsWith105OnABadReplyAnd110WithoutNetwork() throws Exception {
        useCannedServer();
        // This reply has no "success" field, so the first call should fail with 105.
        cannedReply = "{\"message\":\"no flag\"}";
        UserApi.redeemCode("BM3VIP", this.<String>record());
        UnityHost.settle();
        // With the canned server stopped, the second call's connection is refused; the test
        // expects 110.
        canned.stop(0);
        UserApi.redeemCode("BM3VIP", this.<String>record());
        UnityHost.settle();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        InnerTools.reset();
        // No settle follows this call, yet results must hold three entries. With no active network
        // the callback is therefore expected to fire synchronously, with the same 110 text as the
        // refused connection.
        UserApi.redeemCode("BM3VIP", this.<String>record());
        assertEquals(3, results.size());
        assertTrue(results.get(0).startsWith("105_数据异常:"));
        assertEquals("110_兑换码使用失败，网络错误，请检查网络网络连接", results.get(1));
        assertEquals(results.get(1), results.get(2));
    }

    @Test
    public void loginFailsWith104WhenRefusedAnd105OnAReplyWithoutData() throws Exception {
        // This request still reaches BackendServer, because ARES_API_URL is only redirected below.
        // An empty checksum makes that server refuse, and its message comes through after 104_.
        UserApi.login("", this.<UserInfo>record());
        UnityHost.settle();
        useCannedServer();
        // This reply reports success but carries no data, so the login is expected to fail with
        // 105.
        cannedReply = "{\"success\":true}";
        UserApi.login("guest_1", this.<UserInfo>record());
        UnityHost.settle();
        assertEquals("104_checksum is empty", results.get(0));
        assertTrue(results.get(1).startsWith("105_"));
    }
}
