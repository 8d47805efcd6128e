/*
 * Settings screen whose only action signs the user out. It overwrites the stored token and payment
 * status, calls ActivityManager.exit, and then starts MainActivity.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.ActivityManager
import com.selvarex.lib_base.utils.SPUtil

import kotlinx.android.synthetic.main.act_setting_layout.*

class SettingActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SettingActivity::class.java);
            context.startActivity(intent)
        }
    }

    /**
     * 公用基类-获取Layout

     */
    override fun getLayoutId(): Int {
        return R.layout.act_setting_layout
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
        backClick.setOnClickListener { finish() }

        outClick.setOnClickListener {

            // The token entry is set to null and the pay status back to 0, and both writes happen
            // before the exit and the restart below.
            SPUtil.save(mContext, "apptoken", "apptoken_key", null)
            SPUtil.save(mContext, "pay_status", "pay_status_key", "0")

            ActivityManager.exit()
            MainActivity.startActivity(mContext)
        }

    }
}
