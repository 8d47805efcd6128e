/*
 * Opens the shared table screen titled 值班表; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "4": 值班表. */
class BeonDutyActivity : TableActivity("值班表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, BeonDutyActivity::class.java)
        }
    }
}
