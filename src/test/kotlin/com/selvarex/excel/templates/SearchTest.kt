/*
 * Tests the MoreActivity page buttons and the search flow. In the search flow, SelectActivity
 * passes its query to SelResultActivity, which shows either the empty view or matching rows that
 * open a spreadsheet.
 */
package com.selvarex.excel.templates

import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.selvarex.excel.R
import com.selvarex.excel.activitys.MoreActivity
import com.selvarex.excel.activitys.SelResultActivity
import com.selvarex.excel.activitys.SelectActivity
import com.selvarex.excel.fragments.FinanceFrg
import com.selvarex.excel.fragments.HomePaPeFrg
import com.selvarex.excel.fragments.MarKetFrg
import com.selvarex.excel.fragments.PerforManceFrg
import com.selvarex.excel.fragments.PersonnelFrg
import com.selvarex.excel.fragments.PlanFrg
import com.selvarex.excel.fragments.ScheduleFrg
import com.selvarex.excel.fragments.WorkFrg
import com.selvarex.excel.start.Flow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest : Served() {
    @Test
    fun moreTabButtonsSwitchPages() {
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val pager = more.findViewById<ViewPager2>(R.id.viewPager)
        val pages = listOf(HomePaPeFrg::class, MarKetFrg::class, WorkFrg::class, PlanFrg::class, ScheduleFrg::class,
            PerforManceFrg::class, PersonnelFrg::class, FinanceFrg::class)
        // Buttons are clicked from the eighth down to the first, so every click must move the
        // pager away from the page it was on. The button for pager index i is looked up by the
        // name tabClick(i+1).
        for (i in 7 downTo 0) {
            more.findViewById<View>(more.resources.getIdentifier("tabClick${i + 1}", "id", more.packageName)).performClick()
            assertEquals(i, pager.currentItem)
            val page = pageOf(more.supportFragmentManager, i)
            // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which
            // equals the position here, so page i must be an instance of pages[i].
            assertEquals(pages[i].java, more.supportFragmentManager.findFragmentByTag("f$i")!!.javaClass)
            if (i == 7) listed(page, "财务")
        }
        more.findViewById<View>(R.id.selClick).performClick()
        assertEquals(SelectActivity::class.java.name, started().component!!.className)
    }

    private fun select() = Robolectric.buildActivity(SelectActivity::class.java).setup().get()

    private fun search(select: SelectActivity): SelResultActivity {
        select.findViewById<View>(R.id.selClick).performClick()
        return Flow.open(started()) as SelResultActivity
    }

    @Test
    fun searchRefusesBlankAndListsMatches() {
        allow()
        val select = select()
        select.findViewById<View>(R.id.selClick).performClick()
        // Blank input is refused with a toast and starts nothing.
        toast("请输入要搜索的内容")
        noneStarted()
        select.findViewById<View>(R.id.selTv3).performClick()
        // Tapping selTv3 fills the search field with "销售".
        assertEquals("销售", select.findViewById<EditText>(R.id.selEdit).text.toString())
        val none = search(select)
        assertEquals("销售", none.intent.getStringExtra("RESULT"))
        // The query reaches the result screen as the RESULT extra, and finding no match shows
        // nullLayout.
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.nullLayout).visibility)

        // A fresh search screen with "办公" typed in is expected to list matching rows.
        val found = search(select().apply { findViewById<EditText>(R.id.selEdit).setText("办公") })
        listed(found.window.decorView, "办公")
        rows(found.findViewById(R.id.recyclerView))[0].performClick()
        // The first row opens the stored spreadsheet at public/Excel/办公/会议记录表.xlsx under the name
        // 会议记录表.xlsx.
        assertOpens(started(), "public/Excel/办公/会议记录表.xlsx", "会议记录表.xlsx")
    }
}
