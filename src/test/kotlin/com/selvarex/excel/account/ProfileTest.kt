/*
 * Robolectric tests of the signed-in user's profile: editing the name and signature from the mine
 * tab, picking an avatar that is resized, saved and sent, and signing out or deleting the account
 * from two screens. StandInServers is started before each test and stopped after it. Each test
 * signs in through signIn, which returns the token used for later backend() checks. Screens are
 * driven by id with the click, type and text helpers, and Flow.until is used to wait for each
 * condition before the assertions that follow.
 */
package com.selvarex.excel.account

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selvarex.excel.App
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.activitys.EditMineDataActivity
import com.selvarex.excel.activitys.SettingActivity
import com.selvarex.excel.start.Flow
import com.selvarex.lib_base.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before fun start() = StandInServers.start()
    @After fun stop() = StandInServers.stop()

    /**
     * Gives the resource id that Robolectric's shadow records for the ImageView's drawable, or
     * null when the view has no drawable. The tests use it to tell the default head image apart
     * from a loaded avatar.
     */
    private fun headRes(img: ImageView) = img.drawable?.let { shadowOf(it).createdFromResId }

    @Test
    fun editProfileFromMineScreen() {
        val token = signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The mine tab has to be shown first, because the edit button lives on it.
        main.get().click(R.id.mineRb)
        Flow.until("mine screen") { main.get().findViewById<View>(R.id.mineNameTv) != null }
        main.get().click(R.id.editClick)
        // MainActivity starts the edit screen itself, so the test takes it from the next started
        // intent and creates it through Flow.open.
        val edit = Flow.open(Flow.nextStarted(5000))
        assertEquals(EditMineDataActivity::class.java, edit.javaClass)
        // For this account the username field shows PHONE, the signature is empty and the head
        // shows the default drawable.
        Flow.until("profile shown") { edit.text(R.id.usernameEdit) == PHONE }
        assertEquals("", edit.text(R.id.signatureEdit))
        assertEquals(R.drawable.head_def_img, headRes(edit.findViewById(R.id.headImg)))

        edit.type(R.id.usernameEdit, "小明")
        edit.type(R.id.signatureEdit, "每天进步")
        edit.click(R.id.saveClick)
        assertToast("修改成功")
        assertTrue(edit.isFinishing)
        // No picture was picked, so the avatar the backend keeps is still the empty string.
        assertEquals("", backend().obtainUserInfo(token).data!!.avatar)

        // Pausing and resuming the main screen makes the mine tab show the new name and signature.
        main.pause().resume()
        Flow.until("mine screen updated") { main.get().text(R.id.mineNameTv) == "小明" && main.get().text(R.id.mineInfoTv) == "每天进步" }
    }

    @Test
    fun pickedAvatarIsScaledSavedAndSent() {
        val token = signIn()
        // Seeds the name and signature with an empty avatar, so the edit screen has known text to
        // wait on.
        backend().editUserInfo(token, "小明", ByteArray(0), "每天进步")
        // With this set, Robolectric throws when a started intent resolves to no activity, so the
        // picker launch must reach a declared screen.
        shadowOf(app).checkActivities(true)
        val edit = open(EditMineDataActivity::class.java)
        Flow.until("profile shown") { edit.text(R.id.signatureEdit) == "每天进步" }
        edit.click(R.id.headClick)
        assertTrue(nextScreen().name.startsWith("com.luck.picture.lib.PictureSelector"))
        val picked = File(app.cacheDir, "picked.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked)
        // The picker UI is not driven. A 40x30 PNG is handed straight to the selector's static
        // result listener as cropped media (isCut with cutPath), as though the user had picked and
        // cropped it.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = picked.path; isCut = true }))
        // Snapshots the output folder, so that exactly one new file can be found after saving.
        val before = File(App.outPutPath).list()!!.toSet()

        edit.click(R.id.saveClick)
        assertToast("修改成功")
        assertTrue(edit.isFinishing)
        val saved = File(App.outPutPath).listFiles()!!.single { it.name !in before }
        // The saved name is ten or more digits followed by .png.
        assertTrue(saved.name, saved.name.matches(Regex("\\d{10,}\\.png")))
        val image = ImageIO.read(saved)
        // The 40x30 pick is scaled to 256x256 before it is saved.
        assertEquals(256 to 256, image.width to image.height)
        val info = backend().obtainUserInfo(token).data!!
        assertEquals("小明" to "每天进步", info.name to info.introduction)
        // The backend's avatar is a file path, and its bytes must equal the saved file's bytes.
        assertArrayEquals(saved.readBytes(), File(info.avatar).readBytes())

        val next = open(EditMineDataActivity::class.java)
        Flow.until("avatar shown") { headRes(next.findViewById(R.id.headImg)).let { it != null && it != R.drawable.head_def_img } }
    }

    @Test
    fun signOutAndDeletionRestartSignedOut() {
        var shown: Activity? = null
        // There are two runs: the settings screen's outClick and the edit screen's logoutClick.
        // Each run signs in again and marks the install as paid with pay_status "1".
        for ((screen, button) in listOf(SettingActivity::class.java to R.id.outClick, EditMineDataActivity::class.java to R.id.logoutClick)) {
            signIn()
            SPUtil.save(app, "pay_status", "pay_status_key", "1")
            val main = open(MainActivity::class.java)
            shown = open(screen).also { it.click(button) }
            // Both buttons restart MainActivity, clear the token to "", reset pay_status to "0"
            // and finish the old main screen.
            assertEquals(MainActivity::class.java, nextScreen())
            assertEquals("", sp("apptoken"))
            assertEquals("0", sp("pay_status"))
            assertTrue(main.isFinishing)
        }
        // After the loop, shown holds the edit screen from the second run. The toast and the
        // "deleting_" + PHONE key in the backend prefs show that logoutClick also asked for the
        // account to be deleted.
        assertTrue(shown!!.isFinishing)
        assertToast("账号注销申请已提交，24小时内注销完毕，重新登录将会取消注销操作")
        assertTrue(backendPrefs().contains("deleting_$PHONE"))
    }
}
