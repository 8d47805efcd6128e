package com.selvarex.excel.templates

import androidx.recyclerview.widget.RecyclerView
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.activitys.PayActivity
import com.selvarex.excel.activitys.WebActivity
import com.selvarex.lib_base.utils.SPUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplatesTest : Served() {
    @Test
    fun everyCreationTabListsItsCategory() {
        val main = mainShell()
        listOf("首页精选", "产品销售", "办公", "工作计划", "日程", "绩效考核", "行政人事")
            .forEachIndexed { i, category -> listed(tab(main, i), category) }
    }

    @Test
    fun openingPassesConsentPermissionsAndTrial() {
        allow("0", perms = false)
        val main = mainShell()
        val grid = tab(main, 0).findViewById<RecyclerView>(R.id.recyclerView)
        val open = { rows(grid)[0].performClick() }
        open()
        toast(DENIED)
        noneStarted()

        allow(perms = false)
        open()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().action)
        assertArrayEquals(App.mPermission, shadowOf(main).lastRequestedPermission.requestedPermissions)
        noneStarted()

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
