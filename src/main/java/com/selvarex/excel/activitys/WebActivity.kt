package com.selvarex.excel.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api

/**
 * Shows a page address (the web-office page of a workbook) under the given title.
 */
class WebActivity : BaseActivity() {
    companion object {
        /**
         * Callers run on OkHttp's worker thread and may pass an application context, so a
         * context that is not an Activity starts the screen in a new task.
         */
        fun startActivity(context: Context, url: String?, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_web_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getTitleView(): View? {
        return findViewById(R.id.layout_title)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        setBackTitle(intent.getStringExtra("title") ?: "")
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this WebView instead of an outside browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
