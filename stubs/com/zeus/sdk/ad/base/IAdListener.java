// Stand-in for the ad SDK's init listener.
package com.zeus.sdk.ad.base;

public interface IAdListener {
    void onAward(String ext);

    void onInitResult(int result, String desc);
}
