package com.selvarex.excel

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.selvarex.excel.activitys.GuidanceActivity
import com.selvarex.excel.activitys.PrivacyActivity
import com.selvarex.excel.activitys.SplashActivity
import com.selvarex.excel.start.Flow
import com.selvarex.lib_base.utils.SPUtil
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Runs after every test, so servers a test started are not left running into the next one.
     */
    @After
    fun stop() = StandInServers.stop()

    @Test
    fun firstLaunchAcceptsConsentThenGuideThenMain() {
        // Servers are needed here because this flow reaches the main screen, which loads data.
        StandInServers.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog appears on a first launch, before anything is stored.
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.content).text.contains("《用户协议》与《隐私政策》"))

        dialog.findViewById<TextView>(R.id.ok_click).performClick()
        // The 15 s wait leaves room for background work that runs before the guide starts.
        val guideIntent = Flow.nextStarted(15000)
        assertEquals(GuidanceActivity::class.java.name, guideIntent.component!!.className)
        // Accepting stores "1" for consent and sets the command flag to true.
        assertEquals("1", SPUtil.getString(splash, "one", "one_key"))
        assertTrue(SPUtil.getBoolean(splash, "command", "command_key", false))
        assertTrue(splash.isFinishing)

        val guide = Flow.open(guideIntent)
        guide.findViewById<TextView>(R.id.startBtn).performClick()
        val main = Flow.open(Flow.nextStarted(5000))
        assertTrue(main is MainActivity)
        Flow.idle(1000)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        // The main screen has 7 tabs backed by 7 pager pages.
        assertEquals(7, tabs.tabCount)
        assertEquals(7, main.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
    }

    @Test
    fun consentLinksOpenPoliciesAndDeclineGoesOn() {
        // No servers here: this flow stops at the start of the guide.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.content)
        val text = content.text as Spanned
        // Spans are sorted by their start so the list follows the text order; each click must
        // start PrivacyActivity, and a missing "id" extra would read as -1.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map {
            it.onClick(content)
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
            text.substring(text.getSpanStart(it), text.getSpanEnd(it)) to intent.getIntExtra("id", -1)
        }
        // The user agreement link passes id 1 and the privacy policy link passes id 0.
        assertEquals(listOf("《用户协议》" to 1, "《隐私政策》" to 0), links)

        dialog.findViewById<TextView>(R.id.no_click).performClick()
        // Declining stores "0" but still moves on to the guide and leaves the command flag unset,
        // which getString reports as "".
        assertEquals("0", SPUtil.getString(splash, "one", "one_key"))
        assertEquals("您不同意用户协议与隐私政策，部分功能无法使用", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        assertEquals(GuidanceActivity::class.java.name, Flow.nextStarted(5000).component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals("", SPUtil.getString(splash, "command", "command_key"))
    }

    @Test
    fun consentLeftUnansweredIsAskedAgain() {
        // The controller is kept, not get(), so its lifecycle can be driven by hand.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Destroying the splash without an answer stores nothing, so the next launch asks again.
        splash.pause().stop().destroy()
        assertEquals("", SPUtil.getString(splash.get(), "one", "one_key"))
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun laterLaunchSkipsDialogAndGuide() {
        val app = RuntimeEnvironment.getApplication()
        // Marks the guide as already seen; with consent "1" as well, splash skips both the dialog
        // and the guide.
        app.getSharedPreferences("FirstRun", 0).edit().putBoolean("First", false).commit()
        SPUtil.save(app, "one", "one_key", "1")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, Flow.nextStarted(15000).component!!.className)
        assertTrue(SPUtil.getBoolean(app, "command", "command_key", false))
        assertTrue(splash.isFinishing)

        // A stored "0" counts as not accepted, so the dialog shows again on the next launch.
        SPUtil.save(app, "one", "one_key", "0")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
