package com.selvarex.excel.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.google.android.material.tabs.TabLayout
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.ForgetActivity
import com.selvarex.excel.activitys.login.LoginActivity
import com.selvarex.excel.start.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun start() = StandInServers.start()
    @After fun stop() = StandInServers.stop()

    /**
     * tick sets the agreement checkbox; it defaults to true so that only the checks on the
     * checkbox itself pass false.
     */
    private fun Activity.login(phone: String, password: String, tick: Boolean = true) {
        type(R.id.loginPhoneEdit, phone)
        type(R.id.loginPasswordEdit, password)
        findViewById<CheckBox>(R.id.check).isChecked = tick
        click(R.id.loginClick)
    }

    /**
     * Follows the app's current apptoken into the backend's token record, so a stale or missing
     * token fails.
     */
    private fun assertSignedInAs(phone: String) = assertEquals(phone, backendPrefs().getString("token_${sp("apptoken")}", null))

    @Test
    fun mineTabOpensLoginWhichSignsIn() {
        consent("1")
        backend().register(PHONE, "pw", "elsewhere")
        val main = open(MainActivity::class.java)
        main.click(R.id.mineRb)
        val login = Flow.open(Flow.nextStarted(5000))
        assertEquals(LoginActivity::class.java, login.javaClass)
        login.login(PHONE, "pw")
        // Waits both for the screen to close and for pay_status to be saved, since the login
        // result arrives through background work.
        Flow.until("signed in") { login.isFinishing && !sp("pay_status").isNullOrEmpty() }
        assertSignedInAs(PHONE)
        assertEquals("0", sp("pay_status"))
        main.click(R.id.mineRb)
        // After sign-in the mine tab shows the phone as the user's name.
        Flow.until("mine screen") { main.findViewById<View>(R.id.mineNameTv)?.isShown == true && main.text(R.id.mineNameTv) == PHONE }
    }

    @Test
    fun loginRefusesInOrder() {
        backend().register(PHONE, "pw", "elsewhere")
        val login = open(LoginActivity::class.java)
        // Consent is withdrawn after the screen has opened, so the check happens when the button
        // is clicked.
        consent("0")
        login.login(PHONE, "pw")
        assertToast("您不同意用户协议与隐私政策，部分功能无法使用")
        // Lets any background work settle before asserting that no token was stored.
        Flow.idle(500)
        assertEquals("", sp("apptoken"))
        consent("1")
        login.login("", "", false)
        assertToast("请输入手机号")
        login.login(PHONE, "", false)
        assertToast("请输入密码")
        login.login(PHONE, "pw", false)
        assertToast("请阅读并同意用户协议")
        login.login(PHONE, "wrong")
        assertToast("密码错误")
        assertFalse(login.isFinishing)
        assertEquals("", sp("apptoken"))
    }

    @Test
    fun registerTabClearsFormsAndRegisters() {
        consent("1")
        val login = open(LoginActivity::class.java)
        // All four fields get "1" so that their clearing on the tab switch can be seen.
        for (id in listOf(R.id.loginPhoneEdit, R.id.loginPasswordEdit, R.id.registerPhoneEdit, R.id.registerPasswordEdit)) login.type(id, "1")
        // Tab 1 is registration, which swaps the visible form.
        login.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.registerLl).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.loginLl).visibility)
        for (id in listOf(R.id.loginPhoneEdit, R.id.loginPasswordEdit, R.id.registerPhoneEdit, R.id.registerPasswordEdit)) assertEquals("", login.text(id))
        login.register(PHONE)
        Flow.until("registered") { login.isFinishing }
        assertSignedInAs(PHONE)

        val again = open(LoginActivity::class.java)
        again.register(PHONE)
        // The backend refuses a second registration of the same phone, and the screen stays open.
        assertToast("该手机号已注册")
        assertFalse(again.isFinishing)
    }

    private fun Activity.register(phone: String) {
        type(R.id.registerPhoneEdit, phone)
        type(R.id.registerPasswordEdit, "pw")
        findViewById<CheckBox>(R.id.check).isChecked = true
        click(R.id.registerClick)
    }

    @Test
    fun forgetSendsCodeAndChangesPassword() {
        consent("1")
        backend().register(PHONE, "old", "elsewhere")
        val login = open(LoginActivity::class.java)
        login.click(R.id.forgetClick)
        val forget = Flow.open(Flow.nextStarted(5000))
        assertEquals(ForgetActivity::class.java, forget.javaClass)
        forget.click(R.id.getCodeClick)
        assertToast("请输入手机号")
        forget.type(R.id.phoneEdit, PHONE)
        forget.click(R.id.getCodeClick)
        assertToast("验证码已发送")
        val button = forget.findViewById<Button>(R.id.getCodeClick)
        // The countdown shows 119 right after sending; idleFor advances the looper clock, so after
        // 119 s it reads "0" and one more second restores the label and clickability.
        assertEquals("119", button.text.toString())
        assertFalse(button.isClickable)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(119))
        assertEquals("0", button.text.toString())
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isClickable)

        // The code the backend stored for the phone; the wrong code is chosen to differ from it:
        // "000000", or "000001" if that is the real code.
        val code = backendPrefs().getString("code_$PHONE", null)!!
        forget.push("new", if (code == "000000") "000001" else "000000")
        assertToast("验证码错误")
        val again = open(ForgetActivity::class.java)
        again.type(R.id.phoneEdit, PHONE)
        again.push("new", code)
        assertToast("密码修改成功")
        assertTrue(again.isFinishing)

        // The login screen from before the reset signs in with the new password.
        login.login(PHONE, "new")
        Flow.until("signed in with the new password") { login.isFinishing }
        assertSignedInAs(PHONE)
    }

    /** Submits a new password; ForgetActivity's toast (PictureSelector's ToastUtils) drops toasts within 1.5 s. */
    private fun Activity.push(password: String, code: String) {
        // Real-time idle and looper-clock idle both go past 1.5 s, so the next toast is not
        // dropped on either clock.
        Flow.idle(1600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        type(R.id.passwordEdit, password)
        type(R.id.codeEdit, code)
        click(R.id.pushClick)
    }
}
