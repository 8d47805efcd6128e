/*
 * Lets a user reset a password by phone: one button asks ContrastBackend to send a verification
 * code, and another submits the phone, new password and code. Both buttons first read the stored
 * value "one" under "one_key" and stop with a toast when it is blank or "0". Backend calls run in
 * lifecycleScope on the IO dispatcher. After a code request, the Handler counts down on the code
 * button once per second until the button is clickable again. A successful change closes the
 * screen, and onDestroy drops any countdown message still pending.
 */
package com.selvarex.excel.activitys

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.contrast.backend.ContrastBackend
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.tools.ToastUtils
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgetActivity : BaseActivity() {

    /**
     * Seconds left on the code button's countdown. It is reset to 120 when it reaches zero, so the
     * next request counts from 120 again.
     */
    private var second = 120
    @SuppressLint("HandlerLeak")
    var handler:Handler = object : Handler(){
        // Each what == 1 message lowers second by one, shows it and posts the next message 1000 ms
        // later, so the label runs 119, 118 … 0. The message that finds 0 restores the label,
        // re-enables the button and resets the counter. Other message codes are ignored.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    findViewById<Button>(R.id.getCodeClick).isClickable = false
                    if (second > 0) {
                        second -= 1
                        findViewById<Button>(R.id.getCodeClick).text = second.toString()
                        val message = obtainMessage(1)
                        sendMessageDelayed(message,1000)
                    } else {
                        second = 120
                        findViewById<Button>(R.id.getCodeClick).text = "获取验证码"
                        findViewById<Button>(R.id.getCodeClick).isClickable = true
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Opens this screen from the given Context with no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ForgetActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_forget_layout
    }


    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()

        findViewById<Button>(R.id.getCodeClick).setOnClickListener {
            val one = SPUtil.getString(mContext,"one","one_key")
            // A missing or blank value is treated the same as "0", so no backend call is made
            // until the value is something else.
            if(one.isNullOrBlank() || one == "0"){
                ToastUtil.showShort(mContext,"您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }
            getCode()
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.pushClick).setOnClickListener {
            val one = SPUtil.getString(mContext,"one","one_key")
            if(one.isNullOrBlank() || one == "0"){
                ToastUtil.showShort(mContext,"您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }
            pushData()
        }
    }

    private fun getCode(){
        val phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
        // Only an empty field is rejected; the number's format is not checked before it is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext,"请输入手机号")
            return
        }

        lifecycleScope.launch(Dispatchers.IO){
            // The countdown starts only after sendCode returns, and it starts whatever the
            // response says; a countdown already running is replaced, not doubled.
            val response =  ContrastBackend.getInstance(mContext).sendCode(phone)
            handler.removeMessages(1)
            handler.sendEmptyMessage(1)
            ToastUtil.showShort(mContext,response.message)
        }
    }

    private fun pushData(){
        val phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
        val pass = findViewById<EditText>(R.id.passwordEdit).text.toString()
        val code = findViewById<EditText>(R.id.codeEdit).text.toString()

        // Fields are checked in the order phone, password, code, and only the first empty one is
        // reported.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext,"请输入手机号")
            return
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showShort(mContext,"请输入密码")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext,"请输入验证码")
            return
        }

        lifecycleScope.launch(Dispatchers.IO){
            val response =  ContrastBackend.getInstance(mContext).changePassword(phone,code,pass)
            // The toast and finish() run on the main thread. The screen closes only when the
            // change succeeded, so a failed one keeps the user's input.
            lifecycleScope.launch(Dispatchers.Main){
                ToastUtils.s(mContext,response.message)
                if (response.success) finish()
            }
        }
    }

    /**
     * No Api is supplied; both requests here go through ContrastBackend directly.
     */
    override fun onApiCreate(): Api? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending countdown message so the Handler stops rescheduling itself and no
        // longer updates this activity's button.
        handler.removeMessages(1)
    }
}
