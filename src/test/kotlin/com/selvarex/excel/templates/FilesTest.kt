/*
 * Tests the list of the user's uploaded files, both in the files tab (ResourceFragment) and in
 * DocumentActivity. put uploads SHEET bytes through App.ossClouds under "user/<blueId>/<name>" and
 * asserts that the upload succeeded. Rows are driven through their action dialog by act.
 * downloadThenDelete is the shared ending: it downloads the only row into App.outPutPath, deletes
 * it, and checks that the key left the store and that the list shows its empty view.
 */
package com.selvarex.excel.templates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.activitys.DocumentActivity
import com.selvarex.excel.fragments.ResourceFragment
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.selvarex.excel.start.Flow
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class FilesTest : Served() {
    private fun put(name: String) = assertTrue(App.ossClouds.upLoading("user/${blueId()}/$name", SHEET))

    private fun act(row: View, id: Int) {
        row.findViewById<View>(R.id.edit_click).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    /** The list shows [name] alone; it downloads, then deletion leaves the empty view. */
    private fun downloadThenDelete(root: View, name: String) {
        val row = rows(root.findViewById(R.id.recyclerView)).single()
        assertEquals(name, text(row, R.id.item_name))
        act(row, R.id.download_click)
        toast("已保存至${App.outPutPath}")
        assertArrayEquals(SHEET, File(App.outPutPath, name).readBytes())
        act(row, R.id.delete_click)
        emptied(root)
        // After deletion, no stored key under the user's folder ends with the file name.
        assertTrue(userKeys().none { it.endsWith("/$name") })
        assertEquals(0, root.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.nullLayout).visibility)
    }

    @Test
    fun filesTabListsSpreadsheetsAndNeedsConsent() {
        put("a.xlsx")
        // Two files are uploaded, but only the spreadsheet, a.xlsx, is expected to appear as a
        // row.
        put("b.txt")
        allow("0")
        val main = mainShell()
        main.findViewById<View>(R.id.videoRb).performClick()
        val root = poll { main.supportFragmentManager.fragments.firstOrNull { it is ResourceFragment }?.view }
        val row = rows(root.findViewById(R.id.recyclerView)).single()
        for (id in listOf(R.id.delete_click, R.id.download_click)) {
            act(row, id)
            // With allow("0"), delete and download each only toast DENIED, and both uploads stay
            // in the store.
            toast(DENIED)
        }
        assertEquals(2, userKeys().size)
        allow()
        downloadThenDelete(root, "a.xlsx")
    }

    private fun emptied(root: View) = Flow.until("the empty view") { root.findViewById<View>(R.id.nullLayout).visibility == View.VISIBLE }

    @Test
    fun documentScreenShowsEmptyThenFiles() {
        val screen = Robolectric.buildActivity(DocumentActivity::class.java).setup()
        val root = screen.get().window.decorView
        emptied(root)
        put("c.xls")
        // Pausing and resuming the screen lists again, so the file uploaded after the empty state
        // appears.
        screen.pause().resume()
        downloadThenDelete(root, "c.xls")
    }

    @Test
    fun documentScreenListsAndDeletesOffTheMainThread() {
        put("d.xlsx")
        val screen = Robolectric.buildActivity(DocumentActivity::class.java).setup()
        val row = rows(screen.get().findViewById(R.id.recyclerView)).single()
        Stall().use { store ->
            act(row, R.id.delete_click)
            screen.pause().resume()
            // Inside the Stall block, the test waits until the delete and the relisting have both
            // reached the store (held at 2 or more). The main thread keeps running Flow.until
            // meanwhile, so neither call may block it.
            Flow.until("the delete and the listing to wait on the store") { store.held.get() >= 2 }
        }
    }
}
