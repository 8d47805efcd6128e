/*
 * Checks the video-teaching screen and the course screens against StandInServers. It covers the
 * course grid and the history row built from saved course ids. It also checks that course screens
 * keep their course across recreation, and that tapping a lesson marks it and, in one setup, plays
 * it.
 */
package com.selvarex.excel.video

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selvarex.excel.R
import com.selvarex.excel.beans.HistoryRecordBean
import com.selvarex.excel.beans.PlayDetailBean
import com.selvarex.excel.fragments.VideoTeachingFrg
import com.selvarex.excel.saved.host
import com.selvarex.excel.start.Flow
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.mathematics.fragments.SynopsisFragment
import com.selvarex.mathematics.fragments.VideoFragment
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class VideoCourseTest {
    /**
     * As these tests use them, names[i] is the course with id i+1: course 2 shows names[1], and
     * history id 3 shows names[2].
     */
    private val names = listOf("表格入门：从零开始", "常用函数二十讲", "图表制作实战", "数据透视表")

    @Before
    fun up() = StandInServers.start()

    @After
    fun down() = StandInServers.stop()

    /**
     * Reads attached child rows only, so the counts rely on the tall test screen laying out every
     * row.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.name_tv)).text.toString() }

    @Test
    fun videoTeachingShowsHistoryAndBothPages() {
        val c = host(VideoTeachingFrg())
        val his = c.get().findViewById<RecyclerView>(R.id.historyRecy)
        val grid = c.get().findViewById<RecyclerView>(R.id.dataRecy)
        Flow.until("the screen") { grid.childCount == 4 }
        assertEquals(names.toSet(), texts(grid).toSet())
        // With no saved history, the history list stays hidden.
        assertEquals(View.GONE, his.visibility)

        // History holds ids 3 and 99. Since 99 is no course, only one history row appears and the
        // toast 课程不存在 is shown.
        SPUtil.save(RuntimeEnvironment.getApplication(), "history", "history_key",
            Gson().toJson(HistoryRecordBean().apply { historyIdList = arrayListOf("3", "99") }))
        // Pausing and resuming makes the screen read the saved history again.
        c.pause().resume()
        Flow.until("the screen") { his.childCount == 1 && grid.childCount == 4 && ShadowToast.getTextOfLatestToast() == "课程不存在" }
        Flow.idle(300)
        assertEquals(View.VISIBLE, his.visibility)
        assertEquals(listOf(names[2]), texts(his))
        // The reload must leave the grid at four items.
        assertEquals(4, grid.adapter!!.itemCount)
    }

    /** Adds [fragment] to a plain host, recreates the host and gives the view of the fragment it gets back. */
    private fun recreated(fragment: Fragment): View {
        // After recreation the fragment manager restores its own fragment instance. The course id
        // passed to the constructor reaches it only if it is kept across recreation, and single()
        // requires exactly one fragment.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val again = host.recreate().get().supportFragmentManager.fragments.single()
        assertEquals(fragment.javaClass, again.javaClass)
        return again.requireView()
    }

    @Test
    fun courseScreensComeBackWithTheirCourseAfterRecreation() {
        val syn = recreated(SynopsisFragment("2"))
        Flow.until("the course") { syn.findViewById<TextView>(R.id.titleTv).text == names[1] }
        val lessons = recreated(VideoFragment("2")).findViewById<RecyclerView>(R.id.playRecyclerview)
        Flow.until("the lessons") { lessons.childCount == 4 }
    }

    @Test
    fun courseScreensShowSynopsisAndPlayLessons() {
        val syn = host(SynopsisFragment("2")).get()
        // 共4节课 marks the four lessons of course 2.
        Flow.until("the screen") { syn.findViewById<TextView>(R.id.sizeTv).text == "共4节课" }
        assertEquals(names[1], syn.findViewById<TextView>(R.id.titleTv).text)
        assertEquals("求和、平均、条件判断与查找引用，用函数让表格自己算。", syn.findViewById<TextView>(R.id.titleSynopsisTv).text)

        // Only the run with the second host argument set to true checks the player view.
        for (player in listOf(true, false)) {
            val frag = VideoFragment("2")
            val a = host(frag, player).get()
            val list = a.findViewById<RecyclerView>(R.id.playRecyclerview)
            Flow.until("the screen") { list.childCount == 4 }
            list.getChildAt(2).performClick()
            // The lesson list is a private field read by reflection.
            @Suppress("UNCHECKED_CAST")
            val lessons = VideoFragment::class.java.getDeclaredField("videoTeachingBeans").apply { isAccessible = true }.get(frag) as List<PlayDetailBean.MaterialsBean>
            // Only the tapped index, 2, is marked as playing.
            assertEquals(listOf(false, false, true, false), lessons.map { it.checkPlay })
            if (player) {
                val video = a.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)
                // Lesson index 2 of course 2 plays 3.mp4, one above its index.
                assertEquals("https://media.example/video/2/3.mp4", video.url)
                assertTrue(video.isPlaying)
            }
        }
    }
}
