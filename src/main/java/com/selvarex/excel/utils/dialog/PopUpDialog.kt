package com.selvarex.excel.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window

/** Dialogs that show a layout at a gravity, without a title and over a see-through background. */
object PopUpDialog {

    /** The layout at [gravity], as wide as its content. */
    @JvmStatic
    fun btmWrapLog(context: Context, layoutId: Int, gravity: Int): Dialog =
        create(context, layoutId, gravity, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** The layout at [gravity], as wide as the screen. */
    @JvmStatic
    fun btmMatchLog(context: Context, layoutId: Int, gravity: Int): Dialog =
        create(context, layoutId, gravity, ViewGroup.LayoutParams.MATCH_PARENT)

    private fun create(context: Context, layoutId: Int, gravity: Int, width: Int): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setGravity(gravity)
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }
}
