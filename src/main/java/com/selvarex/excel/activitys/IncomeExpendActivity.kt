/*
 * Opens the shared table screen titled 收支表; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "3": 收支表. */
class IncomeExpendActivity : TableActivity("收支表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, IncomeExpendActivity::class.java)
        }
    }
}
