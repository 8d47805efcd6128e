/*
 * Checks that the object-store client in App works against StandInServers: listing, a presigned
 * download, and an upload, download and delete round trip under the user's folder. Then checks
 * that tapping a template opens it in the web screen.
 */
package com.selvarex.excel.templates

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.start.Flow
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StandInTest : Served() {
    @Test
    fun objectStoreAnswersTheSdk() {
        val oss = App.ossClouds
        val dir = "public/Excel/办公/"
        assertEquals(listOf("01.png", "02.png", "会议记录表.xlsx", "办公用品领用表.xlsx").map { dir + it }, oss.obtainList(dir))
        val key = dir + "会议记录表.xlsx"
        // The seeded object is read from disk, so the presigned URL must return exactly these
        // bytes.
        val seed = File("stubs/data/oss/excel-templates/$key").readBytes()
        val signed = OkHttpClient().newCall(Request.Builder().url(oss.obtainTemporary(key)).build()).execute()
        assertArrayEquals(seed, signed.body!!.bytes())

        val mine = "user/${blueId()}/a.xlsx"
        assertTrue(oss.upLoading(mine, SHEET))
        assertEquals(listOf(mine), userKeys())
        val out = File(App.outPutPath, "a.xlsx")
        assertTrue(oss.download(mine, out.path))
        assertArrayEquals(SHEET, out.readBytes())
        assertTrue(oss.deleteFile(mine))
        // After the delete, the user's folder lists nothing.
        assertEquals(emptyList<String>(), userKeys())
    }

    @Test
    fun templateOpensFromItsGrid() {
        allow()
        val grid = tab(mainShell(), 1).findViewById<RecyclerView>(R.id.recyclerView)
        // Tab 1's first row is the name-first sheet of 产品销售, since rows are in name order.
        rows(grid)[0].performClick()
        val intent = started()
        assertOpens(intent, "public/Excel/产品销售/产品销售统计表.xlsx", "产品销售统计表.xlsx")

        val web = Flow.open(intent)
        assertTrue("产品销售统计表.xlsx" in Flow.visibleTexts(web.window.decorView))
        assertEquals(intent.getStringExtra("url"), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
