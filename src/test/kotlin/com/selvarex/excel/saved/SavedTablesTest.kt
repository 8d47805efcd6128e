/*
 * Tests the two lists of saved tables, the history screen and the collect fragment, which both
 * read the data_all preference. The tests cover the empty state, row pictures, sharing behind
 * sign-in and payment, deletion and opening each of eight table screens. store writes that
 * preference in the app's own format, with a 4x4 PNG of one color per entry, and stored reads it
 * back. Both lists run through the same two helper bodies, given a screen opener and a pass step.
 * NATIVE graphics mode makes bitmaps hold real pixels, so a row's picture can be matched to its
 * color.
 */
package com.selvarex.excel.saved

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selvarex.excel.R
import com.selvarex.excel.activitys.*
import com.selvarex.excel.activitys.login.LoginActivity
import com.selvarex.excel.beans.SaveAllBean
import com.selvarex.excel.beans.SaveBean
import com.selvarex.excel.fragments.CollectFragment
import com.selvarex.excel.start.Flow
import com.selvarex.lib_base.utils.SPUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class SavedTablesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Entry i is drawn in colors[i], so store can take at most eight types.
     */
    private val colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY, Color.BLACK)
    /**
     * Stored type "$i" is expected to open screens[i] with that title; for example type "2" opens
     * PurchaseExcelActivity.
     */
    private val screens = listOf(ExcelActivity::class.java to "通用表格", PersonnelExcelActivity::class.java to "人事表",
        PurchaseExcelActivity::class.java to "采购表", IncomeExpendActivity::class.java to "收支表", BeonDutyActivity::class.java to "值班表",
        OutputInPutActivity::class.java to "出入库表", ScheduleExcelActivity::class.java to "日程表", InformationExcelActivity::class.java to "信息表")

    private fun history(): View {
        // The history screen is started from a host activity and then created from the intent it
        // launched.
        HistoryActivity.startActivity(host().get())
        return Flow.open(Flow.nextStarted(5000)).window.decorView
    }

    private fun collect(): View = host(CollectFragment()).get().window.decorView

    /** data_all as the app keeps it: a SaveAllBean whose strings are SaveBean JSON; entry i has type types[i] and a picture of colors[i]. */
    private fun store(vararg types: String): List<String> {
        val paths = types.indices.map { i ->
            File(app.filesDir, "t$i.png").apply {
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(colors[i]) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        // The JSON keys "type" and "imgPasth" match the SaveBean fields that stored reads back.
        val all = SaveAllBean().apply { stringArrayList = ArrayList(types.indices.map { Gson().toJson(mapOf("type" to types[it], "imgPasth" to paths[it])) }) }
        SPUtil.save(app, "data_all", "data_all_key", Gson().toJson(all))
        return paths
    }

    /**
     * An empty preference becomes null, so stored() returns null after the last entry is deleted.
     */
    private fun stored(): List<Pair<String, String>>? = SPUtil.getString(app, "data_all", "data_all_key").ifEmpty { null }?.let { s ->
        Gson().fromJson(s, SaveAllBean::class.java).stringArrayList.map { Gson().fromJson(it, SaveBean::class.java).run { type to imgPasth } }
    }

    /**
     * Reads pixel (1,1) of a bitmap drawable, or gives null when the drawable is not a bitmap.
     */
    private fun pixel(iv: ImageView) = (iv.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1)

    private fun row(root: View, i: Int): View {
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        // A view holder exists only once the row is bound and laid out, so the test waits for it.
        Flow.until("the screen") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Opens the row's action dialog and clicks one item in the latest dialog.
     */
    private fun sheet(root: View, i: Int, item: Int) {
        row(root, i).findViewById<View>(R.id.edit_click).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        Flow.idle(100)
    }

    private fun rowsDeleteShare(open: () -> View, pass: () -> Unit) {
        // FileProvider keeps the folders it serves from the first test that used it; each test has its own
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        var root = open()
        // With nothing stored, the empty view is visible and the refresh layout is gone.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.not_data_ll).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.refresh).visibility)

        val paths = store("0", "1", "2")
        root = open()
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        // All three rows must be present, each showing the picture of its own color in stored
        // order.
        Flow.until("the screen") { list.childCount == 3 && (0..2).all { pixel(row(root, it).findViewById(R.id.adapter_img)) == colors[it] } }

        sheet(root, 0, R.id.share_click)
        // With no token, sharing opens the login screen.
        assertEquals(LoginActivity::class.java.name, Flow.nextStarted(5000).component!!.className)
        SPUtil.save(app, "apptoken", "apptoken_key", "tk")
        SPUtil.save(app, "command", "command_key", true)
        SPUtil.save(app, "pay_status", "pay_status_key", "0")
        sheet(root, 0, R.id.share_click)
        // With a token, command set to true and pay_status "0", sharing opens the pay screen.
        assertEquals(PayActivity::class.java.name, Flow.nextStarted(5000).component!!.className)
        // History unlocks sharing by setting pay_status to "1"; collect unlocks it by setting
        // command to false while pay_status stays "0".
        pass()
        sheet(root, 1, R.id.share_click)
        val chooser = Flow.nextStarted(5000)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val shared = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", shared.scheme)
        assertArrayEquals(File(paths[1]).readBytes(), app.contentResolver.openInputStream(shared)!!.use { it.readBytes() })

        sheet(root, 1, R.id.delete_click)
        // Deleting row 1 removes only entry "1" and keeps the order of the others.
        assertEquals(listOf("0" to paths[0], "2" to paths[2]), stored())
        Flow.until("the screen") { list.childCount == 2 }
        // Row 1 now holds type "2", so it opens PurchaseExcelActivity showing the blue picture.
        row(root, 1).performClick()
        val table = Flow.open(Flow.nextStarted(5000))
        assertTrue(table is PurchaseExcelActivity)
        assertEquals(colors[2], pixel(table.findViewById(R.id.tableIv)))
        sheet(root, 0, R.id.delete_click)
        assertEquals(listOf("2" to paths[2]), stored())
        sheet(root, 0, R.id.delete_click)
        // Deleting the last entry leaves the preference empty and brings the empty view back.
        assertNull(stored())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.not_data_ll).visibility)
    }

    private fun opensTables(open: () -> View) {
        // Eight entries with types "0" to "7", one for each table screen.
        store(*Array(8) { "$it" })
        val root = open()
        screens.forEachIndexed { i, (type, title) ->
            row(root, i).performClick()
            val intent = Flow.nextStarted(5000)
            assertEquals(type.name, intent.component!!.className)
            val table = Flow.open(intent)
            assertTrue(Flow.visibleTexts(table.findViewById(R.id.layout_title)).contains(title))
            assertEquals(colors[i], pixel(table.findViewById(R.id.tableIv)))
            // Only the first screen checks that the first child of its title bar closes the
            // screen.
            if (i == 0) {
                (table.findViewById<android.view.ViewGroup>(R.id.layout_title)).getChildAt(0).performClick()
                assertTrue(table.isFinishing)
            }
        }
    }

    @Test
    fun historyListsSharesDeletes() = rowsDeleteShare(::history) { SPUtil.save(app, "pay_status", "pay_status_key", "1") }

    @Test
    fun collectListsSharesDeletes() = rowsDeleteShare(::collect) { SPUtil.save(app, "command", "command_key", false) }

    @Test
    fun historyOpensEachTableScreen() = opensTables(::history)

    @Test
    fun collectOpensEachTableScreen() = opensTables(::collect)
}
