// Stand-in for the account, app-config and order backend SDK (com.contrast.backend.ContrastBackend).
// Accounts, codes, tokens and profiles are kept in the SharedPreferences "contrast_backend" of the
// application: "password_<phone>", "code_<phone>" (the last code sent), "token_<token>" (its phone),
// "name_<phone>", "introduction_<phone>", "avatar_<phone>", "device_<blueId>" (the phone last signed
// in on that install) and "deleting_<phone>" (a pending deletion request). Calls block: callers run
// them on Dispatchers.IO.
package com.contrast.backend

import android.content.Context
import android.content.SharedPreferences
import com.contrast.backend.entity.response.AliPayOrderResponseData
import com.contrast.backend.entity.response.AppConfigResponseData
import com.contrast.backend.entity.response.LoginResponseData
import com.contrast.backend.entity.response.ResponseData
import com.contrast.backend.entity.response.UserInfoResponseData
import com.contrast.backend.entity.response.VipResponseData
import java.io.File
import java.util.Random
import java.util.UUID

class ContrastBackend private constructor(private val app: Context) {

    companion object {
        private var instance: ContrastBackend? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ContrastBackend {
            val app = context.applicationContext
            return instance?.takeIf { it.app === app } ?: ContrastBackend(app).also { instance = it }
        }
    }

    private val prefs: SharedPreferences = app.getSharedPreferences("contrast_backend", Context.MODE_PRIVATE)

    /** Ad switch and pay switch are both on, so the pay gate stays in force. */
    fun obtainAppConfig() = ResponseData(true, "获取成功", AppConfigResponseData(adSwitch = true, paySwitch = true))

    @Synchronized
    fun login(phone: String, password: String, blueId: String): ResponseData<LoginResponseData> {
        val saved = prefs.getString("password_$phone", null)
            ?: return ResponseData(false, "账号不存在，请先注册", null)
        if (saved != password) return ResponseData(false, "密码错误", null)
        // Signing in again withdraws a pending deletion request.
        prefs.edit().remove("deleting_$phone").apply()
        return ResponseData(true, "登录成功", LoginResponseData(newToken(phone, blueId)))
    }

    @Synchronized
    fun register(phone: String, password: String, blueId: String): ResponseData<LoginResponseData> {
        if (prefs.contains("password_$phone")) return ResponseData(false, "该手机号已注册", null)
        prefs.edit().putString("password_$phone", password).apply()
        return ResponseData(true, "注册成功", LoginResponseData(newToken(phone, blueId)))
    }

    @Synchronized
    fun sendCode(phone: String): ResponseData<Any> {
        val code = String.format("%06d", Random().nextInt(1000000))
        prefs.edit().putString("code_$phone", code).apply()
        return ResponseData(true, "验证码已发送", null)
    }

    @Synchronized
    fun changePassword(phone: String, code: String, password: String): ResponseData<Any> {
        if (!prefs.contains("password_$phone")) return ResponseData(false, "账号不存在", null)
        if (code != prefs.getString("code_$phone", null)) return ResponseData(false, "验证码错误", null)
        prefs.edit().putString("password_$phone", password).remove("code_$phone").apply()
        return ResponseData(true, "密码修改成功", null)
    }

    @Synchronized
    fun obtainUserInfo(token: String?): ResponseData<UserInfoResponseData> {
        val phone = prefs.getString("token_$token", null) ?: return ResponseData(false, "登录已失效，请重新登录", null)
        val info = UserInfoResponseData(
            prefs.getString("name_$phone", null) ?: phone,
            prefs.getString("introduction_$phone", null) ?: "",
            prefs.getString("avatar_$phone", null) ?: ""
        )
        return ResponseData(true, "获取成功", info)
    }

    /** An empty [image] keeps the current avatar; otherwise the bytes become the new avatar file. */
    @Synchronized
    fun editUserInfo(token: String?, name: String, image: ByteArray, introduction: String): ResponseData<Any> {
        val phone = prefs.getString("token_$token", null) ?: return ResponseData(false, "登录已失效，请重新登录", null)
        val edit = prefs.edit().putString("name_$phone", name).putString("introduction_$phone", introduction)
        if (image.isNotEmpty()) {
            val file = File(File(app.filesDir, "contrast_backend").apply { mkdirs() }, "avatar_$phone.png")
            file.writeBytes(image)
            edit.putString("avatar_$phone", file.absolutePath)
        }
        edit.apply()
        return ResponseData(true, "修改成功", null)
    }

    /** Files a deletion request for the account last signed in on this install. */
    @Synchronized
    fun deleteAccount(blueId: String): ResponseData<Any> {
        val phone = prefs.getString("device_$blueId", null) ?: return ResponseData(false, "账号不存在", null)
        prefs.edit().putLong("deleting_$phone", System.currentTimeMillis()).apply()
        return ResponseData(true, "注销申请已提交", null)
    }

    /** No purchase is ever recorded here, so no install is VIP. */
    fun obtainVipStatus(blueId: String) = ResponseData(true, "获取成功", VipResponseData(isVip = false))

    fun createOrderByAliPay(productId: Int, blueId: String): ResponseData<AliPayOrderResponseData> {
        val orderNo = UUID.randomUUID().toString().replace("-", "")
        return ResponseData(true, "下单成功",
            AliPayOrderResponseData("out_trade_no=$orderNo&product_id=$productId&device=$blueId"))
    }

    private fun newToken(phone: String, blueId: String): String {
        val token = UUID.randomUUID().toString()
        prefs.edit().putString("token_$token", phone).putString("device_$blueId", phone).apply()
        return token
    }
}
