package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.net.Api

/**
 * First-run guide, shown once after the splash. Its button opens MainActivity and closes the
 * guide, so back from the main screen does not return here.
 */
class GuidanceActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, GuidanceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_guidance_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<Button>(R.id.startBtn).setOnClickListener {
            MainActivity.startActivity(mContext)
            finish()
        }
    }
}
