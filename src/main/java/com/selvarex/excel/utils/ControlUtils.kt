package com.selvarex.excel.utils

import android.content.Context
import com.selvarex.lib_base.utils.SPUtil

object ControlUtils {

    /**
     * Whether a paid feature may run: the user has paid ("pay_status" is "1") or the pay switch
     * stored under "command" is off. Read the same way as JudgeUtils.
     */
    @JvmStatic
    fun judge(context: Context): Boolean {
        val payStatus = SPUtil.getString(context, "pay_status", "pay_status_key")
        val command = SPUtil.getBoolean(context, "command", "command_key", false)
        return "1" == payStatus || !command
    }
}
