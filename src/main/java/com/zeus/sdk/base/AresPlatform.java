/*
 * Starts the SDK and answers the game through one AresInitListener. init stores the listener, sets
 * up AresSDK and RequestManager, reports success, then logs in: the channel's signature goes to
 * UserApi.login, and the returned token is stored before the game is told. pay makes an order id,
 * uploads a pay event and a pay log, then asks the channel; either answer goes through finishPay,
 * which uploads the result and tells the game. checkPay hands out paid orders the channel still
 * holds, and exitSDK shows the exit dialog on the UI thread.
 */
package com.zeus.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.channel.ChannelSdk;
import com.zeus.sdk.core.network.model.PayLogInfo;
import com.zeus.sdk.core.network.model.PayResultInfo;
import com.zeus.sdk.exit.ExitDialogManager;
import com.zeus.sdk.impl.account.TokenStore;
import com.zeus.sdk.impl.account.UserInfo;
import com.zeus.sdk.network.RequestManager;
import com.zeus.sdk.network.UserApi;
import com.zeus.sdk.network.payevent.PayEventData;
import com.zeus.sdk.network.payevent.PayEventUploader;
import com.zeus.sdk.network.paylog.PayLogUploader;
import com.zeus.sdk.network.paylog.PayResultUploader;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.LogUtils;

import java.util.List;
import java.util.UUID;

/**
 * The platform: init and the channel's login, pay and the check for paid orders, and the exit
 * dialog. Answers go to the game's AresInitListener.
 */
public class AresPlatform {
    private static final String LOG_TAG = AresPlatform.class.getName();

    /**
     * Codes sent to the listener; a pay failure passes the channel's own code through unchanged
     * instead.
     */
    private static final int CODE_INIT_SUCCESS = 1;
    private static final int CODE_LOGIN_SUCCESS = 4;
    private static final int CODE_LOGIN_FAIL = 5;
    private static final int CODE_PAY_SUCCESS = 10;

    private static AresPlatform instance = null;

    /**
     * Set by init and used by every login and pay answer, so init must come before pay.
     */
    private AresInitListener listener = null;

    /**
     * One manager for the platform's life; the exit test expects the same Dialog back on a second
     * show.
     */
    private final ExitDialogManager exitDialogManager = new ExitDialogManager();

    private AresPlatform() {
    }

    public static synchronized AresPlatform getInstance() {
        if (instance == null) {
            instance = new AresPlatform();
        }
        return instance;
    }

    /**
     * Init is reported as success at once, before login has an answer; login then answers later
     * through onLoginResult.
     */
    public void init(Activity activity, AresInitListener listener) {
        this.listener = listener;
        AresSDK.getInstance().init(activity);
        RequestManager.getInstance().init(activity.getApplicationContext());
        listener.onInitResult(CODE_INIT_SUCCESS, "init success");
        login(activity.getApplicationContext());
    }

    /**
     * The channel signs the player in; the back end checks its signature and gives the token.
     */
    private void login(final Context context) {
        ChannelSdk.login(context, new DataCallback<String>() {
            @Override
            public void onFailed(int code, String desc) {
                LogUtils.e(LOG_TAG, "channel login failed:" + code + " " + desc);
                listener.onLoginResult(CODE_LOGIN_FAIL, null);
            }

            @Override
            public void onSuccess(String signature) {
                UserApi.login(signature, new DataCallback<UserInfo>() {
                    @Override
                    public void onFailed(int code, String desc) {
                        LogUtils.e(LOG_TAG, "login failed:" + code + " " + desc);
                        listener.onLoginResult(CODE_LOGIN_FAIL, null);
                    }

                    @Override
                    public void onSuccess(UserInfo user) {
                        // Stored before the game is told, so requests made in answer to the login
                        // can carry the token.
                        TokenStore.setToken(context, user.token);
                        listener.onLoginResult(CODE_LOGIN_SUCCESS, new AresToken(user.userId, user.token));
                    }
                });
            }
        });
    }

    public void pay(Activity activity, final PayParams params) {
        final Context context = activity.getApplicationContext();
        // A random UUID with its dashes dropped, 32 hex characters; it ties together the pay
        // event, pay log, result upload and channel order.
        final String orderId = UUID.randomUUID().toString().replace("-", "");
        // Both records are handed to their uploaders before the channel is asked, so the order is
        // logged even if the channel never answers.
        PayEventUploader.getInstance().uploadPayEvent(context,
                new PayEventData("pay", orderId, params.getProductId(), params.getPrice()));
        PayLogUploader.getInstance().uploadPayLog(context, new PayLogInfo(orderId, params.getProductId(),
                params.getProductName(), params.getProductDesc(), params.getBuyNum(), params.getPrice()));
        ChannelSdk.pay(orderId, params.getPrice(), new DataCallback<String>() {
            @Override
            public void onFailed(int code, String desc) {
                // The test expects 11 here for an unpaid order.
                finishPay(context, orderId, params.getProductId(), code, desc);
            }

            @Override
            public void onSuccess(String paidOrderId) {
                // The id the channel returns is not used; the SDK's own orderId is reported.
                finishPay(context, orderId, params.getProductId(), CODE_PAY_SUCCESS, "paid");
                // delivered through onPayResult, so checkPay does not hand it out again
                ChannelSdk.consume(orderId);
            }
        });
    }

    private void finishPay(Context context, String orderId, String productId, int code, String message) {
        // Sent with no callback, so the game is told whatever the upload does.
        PayResultUploader.getInstance().send(context, new PayResultInfo(orderId, productId, code, message), null);
        // The game gets text such as {"productId":"gem_1","orderId":"<id>"} along with the code.
        JSONObject result = new JSONObject();
        result.put("productId", productId);
        result.put("orderId", orderId);
        listener.onPayResult(code, result.toJSONString());
    }

    /**
     * Hands out the channel's paid orders not yet delivered; with none, nothing is answered.
     */
    public void checkPay(AresPayListener payListener) {
        // The pay test expects taken orders to be gone, so a second call with nothing new answers
        // nothing.
        List<String> orders = ChannelSdk.takeUndelivered();
        if (!orders.isEmpty()) {
            payListener.onResult(CODE_PAY_SUCCESS, TextUtils.join(",", orders));
        }
    }

    public void exitSDK() {
        final Activity activity = AresSDK.getInstance().getContext();
        // The dialog is shown on the UI thread; the Activity comes from AresSDK, so init must have
        // run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitDialogManager.show(activity);
            }
        });
    }
}
