/*
 * Callers run init before get; after a successful init, later init calls return at once.
 */
package com.selvarex.excel.utils

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/** Starts the ad SDK once and hands out its manager. */
object TTAdManagerHolder {

    private var initDone = false

    fun get(): TTAdManager = TTAdSdk.getAdManager()

    fun init(context: Context) {
        if (initDone) return
        // The app label from the manifest is passed to the ad config as its name.
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        TTAdSdk.init(context, TTAdConfig.Builder().appId("YOUR_AD_APP_ID").appName(appName).build())
        // Set only after TTAdSdk.init returns, so an init that throws lets a later call try again.
        initDone = true
    }
}
