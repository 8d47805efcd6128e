/*
 * Robolectric test of the mine tab for a user whose profile is written on the backend before the
 * main screen opens. It checks that avatar, name and intro are shown, that clearing empties the
 * cache directory, that each entry opens its screen with the right extras, the rating link and the
 * about screen's texts. Finally it checks that, with consent withdrawn, editing is refused with a
 * toast and starts nothing.
 */
package com.selvarex.excel.account

import android.content.Intent
import android.widget.ImageView
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.DocumentActivity
import com.selvarex.excel.activitys.EditMineDataActivity
import com.selvarex.excel.activitys.FeedBackActivity
import com.selvarex.excel.activitys.PrivacyActivity
import com.selvarex.excel.activitys.SettingActivity
import com.selvarex.excel.activitys.VersionActivity
import com.selvarex.excel.start.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Before fun start() = StandInServers.start()
    @After fun stop() = StandInServers.stop()

    @Test
    fun mineScreenShowsProfileAndOpensItsScreens() {
        // An 8×8 RGB image encoded to PNG in memory, used as the avatar bytes.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        backend().editUserInfo(signIn(), "小红", png.toByteArray(), "你好")
        val main = open(MainActivity::class.java)
        main.click(R.id.mineRb)
        Flow.until("profile shown") {
            val head = main.findViewById<ImageView>(R.id.mineHeadImg)?.drawable
            // The avatar counts as loaded once its drawable no longer comes from the default head
            // resource.
            head != null && shadowOf(head).createdFromResId != R.drawable.head_def_img &&
                main.text(R.id.mineNameTv) == "小红" && main.text(R.id.mineInfoTv) == "你好"
        }

        // A file inside a nested folder, so a count of 0 afterwards shows that folders are removed
        // too.
        File(app.cacheDir, "a/b.txt").apply { parentFile!!.mkdirs() }.writeText("x")
        main.click(R.id.clearClick)
        assertEquals(0, app.cacheDir.list()!!.size)
        assertToast("清理成功")

        val screens = listOf(R.id.feedbackClick to FeedBackActivity::class.java, R.id.aboutUsClick to VersionActivity::class.java,
            R.id.settingClick to SettingActivity::class.java, R.id.fileClick to DocumentActivity::class.java, R.id.editClick to EditMineDataActivity::class.java)
        for ((id, screen) in screens) {
            main.click(id)
            assertEquals(screen, nextScreen())
        }
        // Same mapping as the consent dialog: the first privacy entry passes id 1 and the second
        // passes id 0.
        for ((id, which) in listOf(R.id.privacyClick1 to 1, R.id.privacyClick2 to 0)) {
            main.click(id)
            val intent = Flow.nextStarted(5000)
            assertEquals(PrivacyActivity::class.java.name to which, intent.component!!.className to intent.getIntExtra("id", -1))
        }
        main.click(R.id.encourageClick)
        val rate = Flow.nextStarted(5000)
        // The rating entry opens a market details URI for the app's package through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.selvarex.excel", rate.action to rate.dataString)

        val about = open(VersionActivity::class.java)
        assertEquals(listOf("关于我们", "Excel模板", "版本号：1.0.0"), Flow.visibleTexts(about.window.decorView))

        // Consent is withdrawn after the main screen is already showing, so the edit entry must
        // check it at click time.
        consent("0")
        main.click(R.id.editClick)
        assertToast("您不同意用户协议与隐私政策，部分功能无法使用")
        // Gives any delayed start time to be recorded before asserting that none happened.
        Flow.idle(300)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
