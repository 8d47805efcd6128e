/*
 * Persists three values through SPUtil, each under its own store name and key, and reads them
 * back. The setters only write to storage; each getter reloads its value, caches it in a private
 * field and returns a string with "0" as the default.
 */
package com.selvarex.excel.utils

import android.content.Context
import android.text.TextUtils
import com.selvarex.lib_base.utils.SPUtil

object ServerJudge {

    /**
     * These fields are overwritten on every getter call, so the setters never touch them.
     */
    private var comStatus = "0"
    private var payStatus = "0"
    private var appVersion = 0


    fun setComStatus(context: Context, comData: String) {
        SPUtil.save(context, "command", "command_key", comData)
    }

    fun setPayStstua(context: Context, payData: String) {
        SPUtil.save(context, "pay_status", "pay_status_key", payData)
    }

    fun setVersion(context: Context, versionCode: Int?) {
        SPUtil.save(context, "version", "version_key", versionCode)
    }


    fun getComStatus(context: Context): String {
        comStatus = SPUtil.getString(context, "command", "command_key")
        // A missing or empty saved value reads as "0".
        if (TextUtils.isEmpty(comStatus)) {
            comStatus = "0"
        }
        return comStatus
    }

    fun getPayStatus(context: Context): String {
        payStatus = SPUtil.getString(context, "pay_status", "pay_status_key")
        if (TextUtils.isEmpty(payStatus)) {
            payStatus = "0"
        }
        return payStatus
    }

    fun getVersion(context: Context): String {
        // An unsaved version falls back to 0, which is returned as "0".
        appVersion = SPUtil.getInt(context, "version", "version_key", 0)
        return appVersion.toString()
    }
}
