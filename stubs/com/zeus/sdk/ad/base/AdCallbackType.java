// Stand-in for the ad SDK's callback kinds.
package com.zeus.sdk.ad.base;

public enum AdCallbackType {
    PLAY_FINISH, CLICK_AD
}
