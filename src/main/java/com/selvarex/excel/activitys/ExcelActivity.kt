/*
 * Opens the shared table screen titled 通用表格; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "0": 通用表格. */
class ExcelActivity : TableActivity("通用表格") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, ExcelActivity::class.java)
        }
    }
}
