/*
 * Tests the shell screens: the guide, the privacy and agreement pages, the main tabs, back-to-exit
 * and the feedback form. open builds an activity, with an "id" extra when one is given. main()
 * starts StandInServers before it creates MainActivity, while the @After stop runs after every
 * test. shown returns the visible tab fragments and asserts that no tab class was added twice, so
 * switching tabs must reuse fragments rather than add new ones.
 */
package com.selvarex.excel.shell

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.FeedBackActivity
import com.selvarex.excel.activitys.GuidanceActivity
import com.selvarex.excel.activitys.PrivacyActivity
import com.selvarex.excel.activitys.login.LoginActivity
import com.selvarex.excel.fragments.CreationFragment
import com.selvarex.excel.fragments.MineFragment
import com.selvarex.excel.fragments.ResourceFragment
import com.selvarex.excel.start.Flow
import com.selvarex.lib_base.utils.SPUtil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @After
    fun stop() = StandInServers.stop()

    private inline fun <reified T : Activity> open(id: Int? = null): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        id?.let { intent.putExtra("id", it) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Robolectric removes the intent it returns here, so each call sees only activities started
     * since the previous call; null means nothing was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    private fun texts(a: Activity) = Flow.visibleTexts(a.window.decorView)

    private fun main(): MainActivity {
        StandInServers.start()
        // Idles the main looper for 300 ms so the first tab is in place before the test checks it.
        return open<MainActivity>().also { Flow.idle(300) }
    }

    private fun tab(main: MainActivity, id: Int): List<Class<*>> {
        main.findViewById<RadioButton>(id).performClick()
        return shown(main)
    }

    private fun shown(main: MainActivity): List<Class<*>> {
        Flow.idle(100)
        val tabs = main.supportFragmentManager.fragments
            .filter { it is CreationFragment || it is ResourceFragment || it is MineFragment }
        assertEquals(tabs.size, tabs.map { it.javaClass }.distinct().size)
        // Tabs are switched by hiding and showing fragments, so the visible ones are those that
        // are not hidden.
        return tabs.filter { !it.isHidden }.map { it.javaClass }
    }

    @Test
    fun guideButtonOpensMainAndCloses() {
        val guide = open<GuidanceActivity>()
        assertTrue(texts(guide).containsAll(listOf("欢迎使用", "开始使用")))
        guide.findViewById<View>(R.id.startBtn).performClick()
        assertEquals(MainActivity::class.java.name, started(guide))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun policyScreensShowTheirTextAndClose() {
        for ((id, title, body) in listOf(
            Triple(0, "隐私政策", R.string.privacy_policy_text),
            Triple(1, "用户协议", R.string.user_agreement_text))) {
            val screen = open<PrivacyActivity>(id)
            // Each page must show its own text and must not show the other page's text.
            val other = if (id == 0) R.string.user_agreement_text else R.string.privacy_policy_text
            assertTrue(texts(screen).containsAll(listOf(title, screen.getString(body))))
            assertFalse(texts(screen).contains(screen.getString(other)))
            screen.findViewById<View>(R.id.backClick).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun tabsShowCreationAndResourceOnceEach() {
        val main = main()
        assertEquals(listOf(CreationFragment::class.java), shown(main))
        // The video and share buttons both lead to ResourceFragment, and the home button leads
        // back to CreationFragment.
        for ((id, shown) in listOf(R.id.videoRb to ResourceFragment::class.java,
            R.id.homeRb to CreationFragment::class.java, R.id.shareRb to ResourceFragment::class.java)) {
            assertEquals(listOf(shown), tab(main, id))
        }
        main.findViewById<View>(R.id.feedBackClick).performClick()
        assertEquals(FeedBackActivity::class.java.name, started(main))
    }

    @Test
    fun mineTabNeedsToken() {
        val main = main()
        tab(main, R.id.videoRb)
        // Without a token, the mine tab starts login and falls back to the home tab rather than to
        // the tab shown before.
        assertEquals(listOf(CreationFragment::class.java), tab(main, R.id.mineRb))
        assertEquals(LoginActivity::class.java.name, started(main))
        assertTrue(main.findViewById<RadioButton>(R.id.homeRb).isChecked)

        SPUtil.save(main, "apptoken", "apptoken_key", "token")
        // Once a token is stored, the mine tab opens MineFragment and starts nothing.
        assertEquals(listOf(MineFragment::class.java), tab(main, R.id.mineRb))
        assertNull(started(main))
        assertTrue(texts(main).containsAll(listOf("我的文件", "意见反馈", "设置")))
    }

    @Test
    fun backTwiceWithinThreeSecondsExits() {
        val main = main()
        val back = { main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        val toasts = ShadowToast.shownToastCount()
        // Waiting 3.1 s lets the three-second window run out, so the next back press counts as a
        // first press again: it shows one more toast and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        back()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)
        // This press falls within three seconds of the previous one, so the screen finishes.
        back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun feedbackNeedsPhoneAndOpinion() {
        val screen = open<FeedBackActivity>()
        // Cases in order: phone missing, opinion missing, both given. Only the last case shows
        // "提交成功" and finishes the screen.
        for ((phone, opinion, toast) in listOf(
            Triple("", "很好用", "请输入手机号"),
            Triple("13800000000", "", "请输入您宝贵的意见"),
            Triple("13800000000", "很好用", "提交成功"))) {
            screen.findViewById<EditText>(R.id.phoneEt).setText(phone)
            screen.findViewById<EditText>(R.id.contentEt).setText(opinion)
            screen.findViewById<TextView>(R.id.submitBtn).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(toast == "提交成功", screen.isFinishing)
        }
    }
}
