package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.beans.SaveBean
import com.selvarex.excel.net.Api

/**
 * Shared screen of the saved tables: the JSON of one SaveBean comes in the "data" extra and its
 * saved picture (imgPasth) is shown under the title of the table type. The eight table screens
 * differ only in that title.
 */
abstract class TableActivity(private val tableTitle: String) : BaseActivity() {
    companion object {
        fun open(context: Context, data: String, cls: Class<out TableActivity>) {
            val intent = Intent(context, cls)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_table_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getTitleView(): View? {
        return findViewById(R.id.layout_title)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        setBackTitle(tableTitle)
        val saveBean = Gson().fromJson(intent.getStringExtra("data"), SaveBean::class.java)
        // A missing path or a file that does not decode gives null, which leaves the picture empty.
        findViewById<ImageView>(R.id.tableIv).setImageBitmap(BitmapFactory.decodeFile(saveBean.imgPasth))
    }
}
