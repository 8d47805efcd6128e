// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): it has no ad to give.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entry point: init once, then getAdManager(). Every splash request fails with "no ad". */
public final class TTAdSdk {
    /** Error code reported when there is no ad to fill a request. */
    public static final int ERROR_NO_AD = 20001;

    private static TTAdConfig config;

    private static final TTAdManager MANAGER = context -> (adSlot, listener, timeout) ->
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_AD,
                    config == null ? "广告SDK未初始化" : "暂无广告：" + adSlot.getCodeId()));

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
