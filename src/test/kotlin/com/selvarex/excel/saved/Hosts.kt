/*
 * Builds a bare AppCompatActivity as a host for fragment and player tests. Its content view is a
 * vertical LinearLayout holding an optional 200-pixel-high video player with the app's videoPlayer
 * id, above a full-size FrameLayout that takes the fragment.
 */
package com.selvarex.excel.saved

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selvarex.excel.R
import com.selvarex.excel.start.Flow
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** A plain caller activity with the app theme; its layout holds the fragment's container and, if asked, a player. */
internal fun host(fragment: Fragment? = null, player: Boolean = false): ActivityController<AppCompatActivity> {
    val c = Robolectric.buildActivity(AppCompatActivity::class.java)
    // The theme is set before setup runs onCreate, because AppCompat views need an AppCompat
    // theme.
    c.get().setTheme(R.style.AppTheme)
    val a = c.setup().get()
    // A generated id gives the container a unique id that the fragment transaction can target.
    val box = FrameLayout(a).apply { id = android.view.View.generateViewId() }
    a.setContentView(LinearLayout(a).apply {
        orientation = LinearLayout.VERTICAL
        if (player) addView(StandardGSYVideoPlayer(a).apply { id = R.id.videoPlayer }, -1, 200)
        addView(box, -1, -1)
    })
    // commitNow adds the fragment at once, so its view exists before the host is returned.
    if (fragment != null) a.supportFragmentManager.beginTransaction().add(box.id, fragment).commitNow()
    Flow.idle(200)
    return c
}

