/*
 * Shows either the privacy policy or the user agreement in one layout, chosen by the integer "id"
 * extra that startActivity puts in the intent. The title text and which of the two text views is
 * visible are switched together.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api

class PrivacyActivity : BaseActivity() {

    companion object {
        fun startActivity(mContext: Context, id: Int) {
            val intent = Intent(mContext, PrivacyActivity::class.java)
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        // A missing extra reads as -1. Only 0 selects the privacy policy, so -1 and every other
        // value show the user agreement.
        val id = intent.getIntExtra("id", -1)
        if (id == 0) {
            findViewById<TextView>(R.id.titleTv).text = "隐私政策"
            findViewById<TextView>(R.id.tv1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv2).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.titleTv).text = "用户协议"
            findViewById<TextView>(R.id.tv1).visibility = View.GONE
            findViewById<TextView>(R.id.tv2).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_privacy_layout
    }
}
