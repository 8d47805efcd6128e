/*
 * Fills two text views with the app's label and installed version name under a 关于我们 title bar,
 * reading no extras and creating no api.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api

/**
 * About screen: the app's name and installed version.
 */
class VersionActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, VersionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_version_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getTitleView(): View? {
        return findViewById(R.id.layout_title)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        // setStatusBar follows the ImmersionBar init and, because getTitleView returns the title
        // bar, pads that bar below the status bar.
        setStatusBar()
        setBackTitle("关于我们")
        // The label comes from the application's manifest entry.
        findViewById<TextView>(R.id.nameTv).text = applicationInfo.loadLabel(packageManager)
        // Flags 0 asks for no extra package details; a null versionName would show as the text
        // null after the prefix.
        findViewById<TextView>(R.id.versionTv).text =
            "版本号：" + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
