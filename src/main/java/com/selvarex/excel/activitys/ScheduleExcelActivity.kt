/*
 * Opens the shared table screen titled 日程表; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "6": 日程表. */
class ScheduleExcelActivity : TableActivity("日程表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, ScheduleExcelActivity::class.java)
        }
    }
}
