/*
 * Opens the shared table screen titled 信息表; the data string is the SaveBean JSON that
 * TableActivity reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "7": 信息表. */
class InformationExcelActivity : TableActivity("信息表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, InformationExcelActivity::class.java)
        }
    }
}
