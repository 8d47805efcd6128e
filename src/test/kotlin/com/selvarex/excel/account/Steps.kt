/*
 * Shared helpers for the account tests: accessors for the app, backend and prefs, a sign-in step,
 * and helpers that open screens and drive or read views by id. Every SPUtil value is addressed by
 * a name and name + "_key", the same pair the tests pass when they write to it directly.
 */
package com.selvarex.excel.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.contrast.backend.ContrastBackend
import com.selvarex.excel.start.Flow
import com.selvarex.excel.utils.MathUtils
import com.selvarex.lib_base.utils.SPUtil
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

internal const val PHONE = "13800000001"
internal val app get() = RuntimeEnvironment.getApplication()
internal fun backend() = ContrastBackend.getInstance(app)
internal fun backendPrefs() = app.getSharedPreferences("contrast_backend", 0)
internal fun sp(name: String): String? = SPUtil.getString(app, name, name + "_key")
internal fun consent(value: String) = SPUtil.save(app, "one", "one_key", value)
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Consent given, PHONE (password "pw") signed in on this install and its token stored. */
internal fun signIn(): String {
    consent("1")
    // The install id from MathUtils is passed to both register and login.
    val id = MathUtils.getBlueId(app)
    // Register is tried first. When it returns no data, for example because the phone is already
    // registered by an earlier run in the same test, login with the same phone, password and id
    // supplies the token.
    val token = (backend().register(PHONE, "pw", id).data ?: backend().login(PHONE, "pw", id).data)!!.token
    SPUtil.save(app, "apptoken", "apptoken_key", token)
    return token
}

internal fun open(type: Class<out Activity>): Activity = Flow.open(Intent(app, type))
internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The class of the next started screen. */
internal fun nextScreen(ms: Long = 10000): Class<*> = Class.forName(Flow.nextStarted(ms).component!!.className)

/**
 * A wait that runs out is swallowed by runCatching, so the failure comes from assertEquals and
 * shows the expected text next to the latest toast.
 */
internal fun assertToast(text: String) {
    runCatching { Flow.until("a toast") { toast() == text } }
    assertEquals(text, toast())
}
