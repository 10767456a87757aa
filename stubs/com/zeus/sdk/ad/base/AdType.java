// Stand-in for the ad SDK's ad kinds.
package com.zeus.sdk.ad.base;

public enum AdType {
    SPLASH, BANNER, INTERSTITIAL, NATIVE, VIDEO
}
