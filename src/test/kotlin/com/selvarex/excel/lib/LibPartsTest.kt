/*
 * Robolectric unit checks of three small library parts. ObserverResult passes each onNext value to
 * onResult. ServerJudge stores and reads back three values. MD5.encode turns a string into its
 * lowercase hex digest.
 */
package com.selvarex.excel.lib

import com.selvarex.english.net.retrofitnet.ObserverResult
import com.selvarex.excel.net.MD5
import com.selvarex.excel.utils.ServerJudge
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibPartsTest {
    @Test
    fun observerResultHandsOnNextValues() {
        val got = mutableListOf<String>()
        val observer = object : ObserverResult<String>() {
            override fun onResult(result: String) {
                got += result
            }
        }
        Observable.just("a", "b").subscribe(observer)
        // An error stream reaches the same observer; the test passes only if that neither adds a
        // result nor throws out of subscribe.
        Observable.error<String>(IllegalStateException("x")).subscribe(observer)
        assertEquals(listOf("a", "b"), got)
    }

    @Test
    fun serverJudgeStoresAndReadsValues() {
        val app = RuntimeEnvironment.getApplication()
        // Before anything is stored, all three values read "0"; the version is stored as the int
        // 12 and read back as the string "12".
        assertEquals(listOf("0", "0", "0"), listOf(ServerJudge.getComStatus(app), ServerJudge.getPayStatus(app), ServerJudge.getVersion(app)))
        ServerJudge.setComStatus(app, "1")
        ServerJudge.setPayStstua(app, "1")
        ServerJudge.setVersion(app, 12)
        assertEquals(listOf("1", "1", "12"), listOf(ServerJudge.getComStatus(app), ServerJudge.getPayStatus(app), ServerJudge.getVersion(app)))
    }

    @Test
    fun md5EncodeGivesHexDigest() {
        // "abc" must map to the 32-character lowercase hex digest shown.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc", "MD5"))
    }
}
