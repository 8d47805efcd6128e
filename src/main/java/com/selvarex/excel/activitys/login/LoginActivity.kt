/*
 * Runs a sign-in screen whose two tabs switch between a login panel and a register panel. Each
 * submit button first checks a stored consent value, then validates its panel's fields and the
 * agreement checkbox. It then calls ContrastBackend on an IO coroutine with the phone, the
 * password and a MathUtils id. On success it saves the returned token in SPUtil under "apptoken"
 * and closes the screen; a login also fetches VIP status into "pay_status". On failure it shows
 * the backend's message on the main thread.
 */
package com.selvarex.excel.activitys.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.contrast.backend.ContrastBackend
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.activitys.BaseActivity
import com.selvarex.excel.activitys.ForgetActivity
import com.selvarex.excel.activitys.PrivacyActivity
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.MathUtils
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {
    /**
     * These two fields are only used to blank the four inputs on a tab change; toLogin and
     * toRegister read the inputs into locals of the same names.
     */
    private var phone: String? = null
    private var passWord: String? = null

    override fun getLayoutId(): Int = R.layout.act_login_layout
    /**
     * Returns null, so this screen supplies no Api to BaseActivity and talks to ContrastBackend
     * directly.
     */
    override fun onApiCreate(): Api? = null

    companion object {
        @JvmStatic fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, such as an
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {

        ImmersionBar.with(this).init()
        setStatusBar()
        initView()
        initClick()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }

        // The "one" preference holds the agreement consent; blank or "0" means it was declined
        findViewById<Button>(R.id.loginClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (one.isNullOrBlank() || one == "0") ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用") else toLogin()
        }

        findViewById<TextView>(R.id.forgetClick).setOnClickListener {
            ForgetActivity.startActivity(mContext)
        }

        findViewById<Button>(R.id.registerClick).setOnClickListener {
            // This is the same consent gate as the login button, so neither form can be submitted
            // until consent is stored.
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (one.isNullOrBlank() || one == "0") ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用") else toRegister()
        }

        findViewById<TextView>(R.id.policyClick).setOnClickListener {
            // The policy link passes 1 and the agreement link passes 0 to the same
            // PrivacyActivity.
            PrivacyActivity.startActivity(mContext, 1)
        }

        findViewById<TextView>(R.id.agreementClick).setOnClickListener {
            PrivacyActivity.startActivity(mContext, 0)
        }
    }

    private fun initView() {
        // The order of the addTab calls fixes the positions: login is 0 and register is 1, which
        // onTabSelected relies on.
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText("手机登录")
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText("账号注册")
        )
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Both forms are cleared on every switch, so values typed in one panel are gone
                // when the user comes back to it.
                phone = ""
                passWord = ""
                findViewById<EditText>(R.id.loginPhoneEdit).setText(phone)
                findViewById<EditText>(R.id.loginPasswordEdit).setText(passWord)
                findViewById<EditText>(R.id.registerPhoneEdit).setText(phone)
                findViewById<EditText>(R.id.registerPasswordEdit).setText(passWord)
                // Only position 0 shows the login panel; any other position shows the register
                // panel.
                if (tab.position == 0) {
                    findViewById<LinearLayout>(R.id.loginLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.registerLl).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.registerLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.loginLl).visibility = View.GONE
                }
            }

            // Unselect and reselect do nothing, so tapping the current tab keeps what was typed.
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

    }

    private fun toLogin() {
        val phone = findViewById<EditText>(R.id.loginPhoneEdit).text.toString()
        val passWord = findViewById<EditText>(R.id.loginPasswordEdit).text.toString()

        // Checks run in order: phone, then password, then checkbox; the first failure shows a
        // toast and returns. TextUtils.isEmpty only rejects empty text, so input made of spaces
        // passes.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        // This checkbox is checked in addition to the stored consent value; both must pass before
        // a request is sent.
        if (!findViewById<CheckBox>(R.id.check).isChecked) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }

        // The request runs on Dispatchers.IO inside lifecycleScope, which is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val contrastBackend = ContrastBackend.getInstance(mContext)
            val blueId = MathUtils.getBlueId(mContext)
            val loginResult = contrastBackend.login(phone, passWord, blueId)
            // A result counts as success only when data is non-null and success is true; any other
            // result shows its message.
            if (loginResult.data != null && loginResult.success) {
                SPUtil.save(mContext, "apptoken", "apptoken_key", loginResult.data?.token.toString())
                // The VIP lookup is started as its own coroutine, so finish() below does not wait
                // for it. A VIP result saves pay_status as "1" and any other result saves "0".
                lifecycleScope.launch(Dispatchers.IO) {
                    val blueIdPay = MathUtils.getBlueId(mContext)
                    val vipPingResponseData = ContrastBackend.getInstance(mContext).obtainVipStatus(blueIdPay)
                    if (vipPingResponseData.data!!.isVip) {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                    } else {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                    }
                }

                finish()
            } else {
                // The toast is posted to Dispatchers.Main because this block runs on IO.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, loginResult.message)
                }
            }
        }
    }

    private fun toRegister() {
        // Registration applies the same three checks in the same order as login.
        val phone = findViewById<EditText>(R.id.registerPhoneEdit).text.toString()
        val password = findViewById<EditText>(R.id.registerPasswordEdit).text.toString()

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        if (!findViewById<CheckBox>(R.id.check).isChecked) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val contrastBackend = ContrastBackend.getInstance(mContext)
            val blueId = MathUtils.getBlueId(mContext)
            val registerResult = contrastBackend.register(phone, password, blueId)
            // After a successful registration the token is stored and the screen closes; unlike
            // login, no VIP status is fetched.
            if (registerResult.data != null && registerResult.success) {
                SPUtil.save(mContext, "apptoken", "apptoken_key", registerResult.data?.token.toString())
                finish()
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, registerResult.message)
                }
            }
        }

    }
}
