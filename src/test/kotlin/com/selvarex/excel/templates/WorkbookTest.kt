package com.selvarex.excel.templates

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.MoreActivity
import com.selvarex.excel.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkbookTest : Served() {
    @Test
    fun newAndImportOnTheCreationTab() {
        allow()
        val main = mainShell()
        val page = tab(main, 0)
        page.findViewById<View>(R.id.createClick).performClick()
        assertOpens(started(), "public/xlsx_empty.xlsx", "新建Excel")

        pick(main, page, "x.xlsx")
        assertOpens(started(), "user/${blueId()}/x.xlsx", "x.xlsx")
        assertEquals(listOf("user/${blueId()}/x.xlsx"), userKeys())
        pick(main, page, "x.txt")
        toast("请选择excel文件")
        pick(main, page, null)
        toast("请选择文件")
        noneStarted()
    }

    @Test
    fun homeFragmentShowsSixTemplatesAndItsButtons() {
        allow()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        val root = home.requireView()
        val rows = rows(root.findViewById(R.id.recyclerView))
        assertEquals(listOf("活动策划表-流程进度表.xlsx", "工程结算单excel模板.xls", "维修报价单.xls",
            "会计专员excel简历表格模板.xls", "市场营销-3年以上.xlsx", "594394c4671a6.xls"), rows.map { text(it, R.id.adapterTitle) })
        poll { rows.all { it.findViewById<ImageView>(R.id.adapterImg).drawable != null }.takeIf { it } }
        rows[2].performClick()
        assertOpens(started(), "public/Excel/首页精选/维修报价单.xls", "维修报价单.xls")

        root.findViewById<View>(R.id.createClick).performClick()
        assertOpens(started(), "public/xlsx_empty.xlsx", "新建Excel")
        pick(host, root, "y.xls")
        assertOpens(started(), "user/${blueId()}/y.xls", "y.xls")
        root.findViewById<View>(R.id.moreClick).performClick()
        assertEquals(MoreActivity::class.java.name, started().component!!.className)
    }
}
