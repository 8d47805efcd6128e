/*
 * Opens the shared table screen titled 采购表; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "2": 采购表. */
class PurchaseExcelActivity : TableActivity("采购表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, PurchaseExcelActivity::class.java)
        }
    }
}
