// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): it has no ad to give.
package com.bytedance.sdk.openadsdk;

/** Requests ads. */
public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
