package com.zeus.sdk.base;

import com.zeus.sdk.param.AresToken;

/**
 * The platform's answers to the game: init, login (5 failed), account, pay (10 paid; 11, 33, 34
 * failed).
 */
public interface AresInitListener {
    void onInitResult(int result, String message);

    /**
     * token is null whenever result is 5.
     */
    void onLoginResult(int result, AresToken token);

    void onSwitchAccount(AresToken token);

    void onLogout();

    /**
     * message is JSON with productId and orderId.
     */
    void onPayResult(int result, String message);
}
