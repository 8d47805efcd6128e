/*
 * Shows the fixed pay agreement page that PayActivity's agreement link opens, with a back button
 * that closes it and no other logic.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api

class PayProtocolActivity : BaseActivity() {

    companion object {
        fun startActivity(mContext: Context) {
            val intent = Intent(mContext, PayProtocolActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        initClick()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    /**
     * Supplies no Api, unlike PayActivity and PrivacyActivity, which each build one from mContext.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_protocol_layout
    }
}
