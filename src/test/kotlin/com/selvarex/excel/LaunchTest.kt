package com.selvarex.excel

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.selvarex.excel.activitys.GuidanceActivity
import com.selvarex.excel.activitys.SplashActivity
import com.selvarex.excel.start.Flow
import com.selvarex.lib_base.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun firstLaunchAcceptsConsentThenGuideThenMain() {
        StandInServers.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.content).text.contains("《用户协议》与《隐私政策》"))

        dialog.findViewById<TextView>(R.id.ok_click).performClick()
        val guideIntent = Flow.nextStarted(15000)
        assertEquals(GuidanceActivity::class.java.name, guideIntent.component!!.className)
        assertEquals("1", SPUtil.getString(splash, "one", "one_key"))
        assertTrue(SPUtil.getBoolean(splash, "command", "command_key", false))
        assertTrue(splash.isFinishing)

        val guide = Flow.open(guideIntent)
        guide.findViewById<TextView>(R.id.startBtn).performClick()
        val main = Flow.open(Flow.nextStarted(5000))
        assertTrue(main is MainActivity)
        Flow.idle(1000)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(7, tabs.tabCount)
        assertEquals(7, main.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
    }
}
