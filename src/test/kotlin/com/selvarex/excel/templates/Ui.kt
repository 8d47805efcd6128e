/*
 * Shared helpers for the template tests. Served runs StandInServers around each test on a tall
 * screen. The top-level functions seed preferences, find tab pages and list rows, and wait for
 * intents and toasts. Almost every wait goes through poll, which alternates between advancing the
 * main looper and sleeping, so work on background threads can finish.
 */
package com.selvarex.excel.templates

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.selvarex.excel.App
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.WebActivity
import com.selvarex.excel.fragments.CreationFragment
import com.selvarex.excel.utils.MathUtils
import com.selvarex.lib_base.utils.SPUtil
import java.io.File
import java.net.URLDecoder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServers

/** Tests here run with the stand-in servers on a screen tall enough to lay out whole grids. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
abstract class Served {
    @Before fun up() = StandInServers.start()
    @After fun down() = StandInServers.stop()
}

const val DENIED = "您不同意用户协议与隐私政策，部分功能无法使用"
/**
 * Content written for every uploaded or picked file; it is not a real workbook.
 */
val SHEET = "PK sheet".toByteArray()
val app: Application get() = RuntimeEnvironment.getApplication()
fun blueId(): String = MathUtils.getBlueId(app)
fun userKeys() = App.ossClouds.obtainList("user/${blueId()}")

/**
 * Consent is saved under prefs one/one_key; the tests pass 1 to agree and 0 to refuse.
 */
fun allow(consent: String = "1", perms: Boolean = true) {
    SPUtil.save(app, "one", "one_key", consent)
    if (perms) shadowOf(app).grantPermissions(*App.mPermission)
}

/** Runs the main looper (clock included) until [get] gives a value. */
fun <T> poll(ms: Long = 15000, get: () -> T?): T {
    // The deadline is in wall-clock time. Each round idles 20 ms of looper time and tries get
    // before checking the deadline, so get runs at least once. On timeout it throws
    // IllegalStateException.
    val end = System.currentTimeMillis() + ms
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        get()?.let { return it }
        check(System.currentTimeMillis() < end) { "nothing within $ms ms" }
        Thread.sleep(20)
    }
}

/**
 * Each call takes the next recorded start intent, so consecutive calls see consecutive launches.
 */
fun started(): Intent = poll { shadowOf(app).nextStartedActivity }
fun noneStarted() {
    // Keeps running the looper for 1.5 s of wall time, so a late launch can surface before
    // asserting that none happened.
    val end = System.currentTimeMillis() + 1500
    poll { if (System.currentTimeMillis() > end) true else null }
    assertNull(shadowOf(app).nextStartedActivity)
}

fun toast(text: String) {
    poll { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }
    // Reset so that a later call with the same text waits for a new toast instead of matching this
    // one.
    ShadowToast.reset()
}

fun assertOpens(intent: Intent, key: String, title: String) {
    assertEquals(WebActivity::class.java.name, intent.component!!.className)
    assertEquals(title, intent.getStringExtra("title"))
    // The url extra is compared after URL-decoding.
    assertEquals("https://office-service.example/office/s/$key?_w_userid=${blueId()}",
        URLDecoder.decode(intent.getStringExtra("url"), "UTF-8"))
}

fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

/** Every row of the list, once it is filled and laid out. */
fun rows(rv: RecyclerView): List<View> = poll {
    (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)?.itemView ?: return@poll null }.ifEmpty { null }
}

fun mainShell(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Polls until the fragment tagged f<i> exists and has a view.
 */
fun pageOf(fm: FragmentManager, i: Int): View = poll { fm.findFragmentByTag("f$i")?.view }

/** Selects the creation tab [i] of the main shell and gives its page. */
fun tab(main: MainActivity, i: Int): View {
    main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()
    return pageOf(main.supportFragmentManager.fragments.first { it is CreationFragment }.childFragmentManager, i)
}

/** The page lists the seeded spreadsheets of [category], titles cut at the first dot, each with its cover. */
fun listed(page: View, category: String) {
    val rows = rows(page.findViewById(R.id.recyclerView))
    // Only names containing xls count, which leaves the cover images out; the sorted names give
    // the expected row order.
    val names = File("stubs/data/oss/excel-templates/public/Excel/$category").list()!!.filter { "xls" in it }
    assertEquals(names.sorted().map { it.substringBefore('.') }, rows.map { text(it, R.id.adapterTitle) })
    // Covers may arrive after the titles, so this waits until every image has a drawable.
    poll { rows.all { it.findViewById<ImageView>(R.id.adapterImg).drawable != null }.takeIf { it } }
}

/** Taps import on [root], checks the picker intent and answers it with a file named [name] (null: cancelled). */
fun pick(host: Activity, root: View, name: String?) {
    root.findViewById<View>(R.id.inPutClick).performClick()
    val request = started()
    assertEquals(Intent.ACTION_GET_CONTENT, request.action)
    assertEquals("*/*", request.type)
    // On cancel the file is named none and the data is still set; only the result code tells the
    // app that nothing was picked.
    val file = File(app.cacheDir, name ?: "none").apply { writeBytes(SHEET) }
    shadowOf(host).receiveResult(request, if (name == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
        Intent().setData(Uri.fromFile(file)))
}
