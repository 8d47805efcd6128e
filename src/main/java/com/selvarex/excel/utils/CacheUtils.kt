package com.selvarex.excel.utils

import android.content.Context

object CacheUtils {

    /** Deletes everything in the app's internal cache folder. */
    fun cleanInternalCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
