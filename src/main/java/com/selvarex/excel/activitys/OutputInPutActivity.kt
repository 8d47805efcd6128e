/*
 * Opens the shared table screen titled 出入库表; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "5": 出入库表. */
class OutputInPutActivity : TableActivity("出入库表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, OutputInPutActivity::class.java)
        }
    }
}
