/*
 * Sets a RecyclerView's layout manager to a vertical list, a horizontal list or a grid, none of
 * them reversed.
 */
package com.selvarex.excel.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyUtils {

    @JvmStatic
    fun setRyLayoutManagerVer(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    @JvmStatic
    fun setRyLayoutManagerHor(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /** A grid of [spanCount] columns. */
    @JvmStatic
    fun setRyLaSpanCount(recyclerView: RecyclerView, context: Context, spanCount: Int) {
        // With spanCount 3 each row holds three items and rows stack vertically; GridLayoutManager
        // rejects a spanCount below 1.
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }
}
