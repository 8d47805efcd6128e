/*
 * Search entry screen. Six shortcut labels each fill the search box with a fixed term. The search
 * button passes the box's text to SelResultActivity, which uses it both as the cloud folder name
 * and as the filter, and this screen then closes.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.lib_base.utils.ToastUtil

import kotlinx.android.synthetic.main.act_select_layout.*

class SelectActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SelectActivity::class.java);
            context.startActivity(intent)
        }
    }

    /**
     * 公用基类-获取Layout

     */
    override fun getLayoutId(): Int {
        return R.layout.act_select_layout
    }

    /**
     * 公用基类-创建Api
     */
    override fun onApiCreate(): Api? {
        return null
    }

    /**
     * 公用基类-逻辑处理
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()// 透明状态栏
        setStatusBar()
        initClick()
    }

    private fun initClick() {
        backClick.setOnClickListener { finish() }
        selTv1.setOnClickListener {
            selEdit.setText("工作")
        }
        selTv2.setOnClickListener {
            selEdit.setText("企业")
        }
        selTv3.setOnClickListener {
            selEdit.setText("销售")
        }
        selTv4.setOnClickListener {
            selEdit.setText("收入支出")
        }
        selTv5.setOnClickListener {
            selEdit.setText("预算")
        }
        selTv6.setOnClickListener {
            selEdit.setText("报价")
        }

        selClick.setOnClickListener {
            val result = selEdit.text.toString()
            // Blank or whitespace-only input stops here with a toast; any other text is passed on
            // untrimmed, so surrounding spaces become part of the folder searched.
            if (result.isBlank()) {
                ToastUtil.showShort(mContext, "请输入要搜索的内容")
                return@setOnClickListener
            }

            SelResultActivity.startActivity(mContext,result)
            // Finishing here means going back from the results skips the search screen.
            finish()
        }
    }
}
