/*
 * Opens the shared table screen titled 人事表; the data string is SaveBean JSON that TableActivity
 * reads.
 */
package com.selvarex.excel.activitys

import android.content.Context

/** Saved table of type "1": 人事表. */
class PersonnelExcelActivity : TableActivity("人事表") {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: String) {
            TableActivity.open(context, data, PersonnelExcelActivity::class.java)
        }
    }
}
