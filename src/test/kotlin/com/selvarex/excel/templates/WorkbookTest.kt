/*
 * Tests the new-workbook and import buttons of the creation tab and of HomeFragment. New opens a
 * fixed empty workbook. Import uploads the picked file to the user's folder and then opens it.
 * Wrong or missing picks are refused, and service failures end in a toast. One test uses Stall to
 * check that a stalled answer does not block the clicking thread.
 */
package com.selvarex.excel.templates

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.MoreActivity
import com.selvarex.excel.fragments.HomeFragment
import com.selvarex.excel.start.Flow
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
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

        // Import uploads first: the opened key is in the user's folder and is the only key there.
        pick(main, page, "x.xlsx")
        assertOpens(started(), "user/${blueId()}/x.xlsx", "x.xlsx")
        assertEquals(listOf("user/${blueId()}/x.xlsx"), userKeys())
        // A non-Excel pick and a cancel each show their own toast and open nothing.
        pick(main, page, "x.txt")
        toast("请选择excel文件")
        pick(main, page, null)
        toast("请选择文件")
        noneStarted()
    }

    @Test
    fun importTakesTheNameThePickerGives() {
        allow()
        // The content uri path document/7 carries no file name, so z.xlsx can only come from the
        // DISPLAY_NAME query of the provider registered as picked.
        Robolectric.setupContentProvider(Picked::class.java, "picked")
        val main = mainShell()
        tab(main, 0).findViewById<View>(R.id.inPutClick).performClick()
        shadowOf(main).receiveResult(started(), Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked/document/7")))
        assertOpens(started(), "user/${blueId()}/z.xlsx", "z.xlsx")
    }

    /** A document provider that names its one document z.xlsx, with an opaque path. */
    class Picked : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns one row whatever the uri, projection or selection.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("z.xlsx")) }
        /**
         * Writes SHEET afresh on each open and hands the file out read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File(context!!.cacheDir, "picked").apply { writeBytes(SHEET) }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun newAndImportTellTheUserWhenTheServiceFails() {
        allow()
        val main = mainShell()
        val page = tab(main, 0)
        pick(main, page, "w.xlsx")
        // standin.store names the directory where the servers keep objects; the path mirrors the
        // key under the excel-templates bucket.
        val stored = File(System.getProperty("standin.store"), "excel-templates/user/${blueId()}/w.xlsx")
        // the upload is done once its file is stored and no thread runs the fragment's code any more
        val end = System.currentTimeMillis() + 15000
        while (!stored.exists() || Thread.getAllStackTraces().values.any { t -> t.any { "HomePaPeFrg" in it.className } }) {
            check(System.currentTimeMillis() < end) { "the upload did not end" }
            Thread.sleep(20)
        }
        // The servers are stopped only after the upload is stored, so the toast that follows comes
        // from the later part of the import.
        StandInServers.stop()
        toast("请求失败，请稍候再试")
        // New workbook fails the same way, and the loading dialog must end up closed.
        page.findViewById<View>(R.id.createClick).performClick()
        toast("请求失败，请稍候再试")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        noneStarted()
    }

    private fun home(): HomeFragment {
        // Hosts the fragment in a bare activity; commitNow makes its view exist by the time this
        // returns.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        return home
    }

    @Test
    fun homeNewWorkbookReadsTheAnswerOffTheMainThread() {
        allow()
        val root = home().requireView()
        // The server sends an answer head but never the body, so a body read on the thread that
        // runs performClick would block it until the Stall closes. The test passes only if the
        // click returns and held reaches 1.
        Stall(head = true).use { service ->
            root.findViewById<View>(R.id.createClick).performClick()
            Flow.until("the service to start its answer") { service.held.get() == 1 }
            Flow.idle(500)
        }
    }

    @Test
    fun homeFragmentShowsSixTemplatesAndItsButtons() {
        allow()
        val home = home()
        val host = home.requireActivity()
        val root = home.requireView()
        val rows = rows(root.findViewById(R.id.recyclerView))
        // Titles here keep their extension, unlike the creation tabs, which cut them at the first
        // dot.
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
