/*
 * Decides whether a template may open. With the trial flag "1", the command flag on and pay status
 * "0", it starts PayActivity and returns false; every other case returns true.
 */
package com.selvarex.excel.utils

import android.content.Context

import com.selvarex.excel.activitys.PayActivity
import com.selvarex.lib_base.utils.SPUtil

object JudgeUtils {

    fun BackgroundUtils(context: Context): Boolean {
        val payStatus = SPUtil.getString(context , "pay_status", "pay_status_key")
        val command = SPUtil.getBoolean(context , "command", "command_key",false)
        val setTryout = SPUtil.getString(context , "tryout", "")


        if ("1" == setTryout) {
            if (command) {
                if ("1" == setTryout) {
                    if ("0"==payStatus){
                        PayActivity.startActivity(context)
                        return false
                    }
                } else {
                    SPUtil.save(context, "tryout", "", "1")
                }
            }
        }else{
            // Any other trial value is stored as "1", so the next call takes the first branch.
            SPUtil.save(context, "tryout", "", "1")
        }

        return true
    }
}
