package com.selvarex.excel.utils

import android.app.Activity

/** Keeps the activities that register themselves, so that all of them can be closed at once. */
object ActivityManager {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Finishes every registered activity that is still open and forgets them. */
    fun exit() {
        activities.filter { !it.isFinishing }.forEach { it.finish() }
        activities.clear()
    }
}
