/*
 * Drives the creation tabs of the main shell against StandInServers. It checks that each tab lists
 * its category and that an uncovered sheet appears on every list page. It checks that opening
 * fails visibly when the object or the servers are gone, and that consent, then permissions, then
 * the trial gate opening.
 */
package com.selvarex.excel.templates

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.activitys.MoreActivity
import com.selvarex.excel.activitys.PayActivity
import com.selvarex.excel.activitys.SelResultActivity
import com.selvarex.excel.activitys.WebActivity
import com.selvarex.lib_base.utils.SPUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplatesTest : Served() {
    /**
     * Tab titles in tab order; index i is both the tab position and the page tag f<i>.
     */
    private val tabs = listOf("首页精选", "产品销售", "办公", "工作计划", "日程", "绩效考核", "行政人事")

    @Test
    fun everyCreationTabListsItsCategory() {
        val main = mainShell()
        tabs.forEachIndexed { i, category -> listed(tab(main, i), category) }
    }

    @Test
    fun aSheetWithoutCoverIsListedOnEveryPage() {
        (tabs + "财务").forEach { assertTrue(App.ossClouds.upLoading("public/Excel/$it/zz.xlsx", SHEET)) }
        // Titles are cut at the first dot, so the uploaded zz.xlsx, which has no cover beside it,
        // must show as zz.
        val lists = { page: View -> assertTrue(rows(page.findViewById(R.id.recyclerView)).any { text(it, R.id.adapterTitle) == "zz" }) }
        val main = mainShell()
        tabs.indices.forEach { lists(tab(main, it)) }
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        more.findViewById<View>(R.id.tabClick8).performClick()
        lists(pageOf(more.supportFragmentManager, 7))
        lists(Robolectric.buildActivity(SelResultActivity::class.java,
            Intent(app, SelResultActivity::class.java).putExtra("RESULT", "办公")).setup().get().window.decorView)
    }

    @Test
    fun aFailedOpenTellsTheUserOnEveryTab() {
        allow()
        // With command off, a working open would go straight to the web screen, so the trial and
        // pay gate cannot explain a failure.
        SPUtil.save(app, "command", "command_key", false)
        val main = mainShell()
        val failed = { row: View ->
            row.performClick()
            toast("请求失败，请稍候再试")
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        tabs.forEachIndexed { i, category ->
            StandInServers.start()
            val rows = rows(tab(main, i).findViewById(R.id.recyclerView))
            // The servers are restarted each round, since the previous round stopped them. minOf
            // picks the name-first sheet, which is row 0. Deleting it leaves the loaded list
            // showing a row whose object is gone.
            val first = File("stubs/data/oss/excel-templates/public/Excel/$category").list()!!.filter { "xls" in it }.minOf { it }
            assertTrue(App.ossClouds.deleteFile("public/Excel/$category/$first"))
            failed(rows[0])
            // Row 1 fails only because the servers are down.
            StandInServers.stop()
            failed(rows[1])
        }
        // None of the fourteen failed opens, two for each of the seven tabs, started an activity.
        noneStarted()
    }

    @Test
    fun openingPassesConsentPermissionsAndTrial() {
        // With consent 0, opening shows only the refusal toast.
        allow("0", perms = false)
        val main = mainShell()
        val grid = tab(main, 0).findViewById<RecyclerView>(R.id.recyclerView)
        val open = { rows(grid)[0].performClick() }
        open()
        toast(DENIED)
        noneStarted()

        // With consent but no grants, opening asks for exactly App.mPermission.
        allow(perms = false)
        open()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().action)
        assertArrayEquals(App.mPermission, shadowOf(main).lastRequestedPermission.requestedPermissions)
        noneStarted()

        // With command on and pay_status 0, the first open spends the trial (tryout becomes 1) and
        // opens the sheet. The second open goes to payment. Turning command off opens the sheet
        // directly again.
        allow()
        SPUtil.save(app, "command", "command_key", true)
        SPUtil.save(app, "pay_status", "pay_status_key", "0")
        open()
        assertEquals("1", SPUtil.getString(app, "tryout", ""))
        assertEquals(WebActivity::class.java.name, started().component!!.className)
        open()
        assertEquals(PayActivity::class.java.name, started().component!!.className)
        noneStarted()
        SPUtil.save(app, "command", "command_key", false)
        open()
        assertEquals(WebActivity::class.java.name, started().component!!.className)
    }
}
