/*
 * Collects a phone number and feedback text and checks that both are filled in, then shows a
 * success toast and closes. The back icon closes the screen without any checks.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.lib_base.utils.ToastUtil

class FeedBackActivity:BaseActivity(){
    override fun onApiCreate(): Api {
        return Api(mContext)
    }
    companion object {
        fun startActivity(context: Context) {
            val starter = Intent(context, FeedBackActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        // The fields are checked in order, phone first. The first empty one stops the handler with
        // its own toast and leaves the screen open.
        findViewById<Button>(R.id.submitBtn).setOnClickListener {
            val phoneNumber: String = findViewById<EditText>(R.id.phoneEt).text.toString()
            val content: String = findViewById<EditText>(R.id.contentEt).text.toString()
            // TextUtils.isEmpty rejects only zero-length text, so input made only of spaces, e.g.
            // "   ", passes both checks.
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showShort(mContext, "请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort(mContext, "请输入您宝贵的意见")
                return@setOnClickListener
            }

            // Reaching this point means both fields held at least one character.
            ToastUtil.showShort(mContext, "提交成功")
            finish()

        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_feedback_layout
    }
}
