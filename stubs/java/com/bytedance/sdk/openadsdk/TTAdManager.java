// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): it has no ad to give.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out ad requesters. */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
