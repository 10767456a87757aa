/*
 * Callback for a finished action; SdkTools.gotoMarket passes it the market link it opened.
 */
package com.zeus.sdk.base;

public interface AresAwardCallback {
    void onAward(String msg);
}
