/*
 * Shows a splash screen that first asks the user to accept the user agreement and privacy policy,
 * then may show a splash ad before moving on to the guide or main screen. initView builds the
 * consent dialog and reads the stored answer under "one"/"one_key". Accepting stores "1" and runs
 * initAd; declining stores "0" and leaves at once. initAd fetches the remote app config, saves its
 * pay switch, and then either calls loadSplashAd or hides the ad container and leaves after two
 * seconds. Each exit path shown goes through skipActivity, which picks the next screen from a
 * first-run flag and finishes this activity.
 */
package com.selvarex.excel.activitys

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.contrast.backend.ContrastBackend
import com.contrast.backend.entity.response.AppConfigResponseData
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.MainActivity
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.TTAdManagerHolder
import com.selvarex.excel.utils.dialog.PopUpDialog
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *    desc   :  闪屏页面
 */
class SplashActivity : BaseActivity() {
    /**
     * The consent dialog is created once in initView and then shown or dismissed based on the
     * stored answer. The click handlers reach it through this field.
     */
    private var dialog: Dialog? = null


    /**
     * Code id sent in the AdSlot request for the splash ad.
     */
    private val mCodeId = "887338680"
    /**
     * initView sets the link spans at fixed character offsets into this text, so any change to the
     * wording before or inside the two titles shifts the links.
     */
    private val content =
            "请您先阅读并知悉《用户协议》与《隐私政策》，（以下简称“本协议”），确保您充分理解本协议中各条款，我们将严格的保护您的信息安全。如您未满18周岁，请您在法定监护人陪同下仔细阅读并充分理解本协议，并征得法定监护人的同意后使用该产品。请您审慎阅读并选择接受或不接受本协议。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务。"

    /**
     * 跳转
     */
    fun skipActivity() {
        // A separate "FirstRun" preferences file records whether the guide has been shown. The
        // flag reads as true when it is absent.
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("FirstRun", Context.MODE_PRIVATE)
        val first: Boolean = sharedPreferences.getBoolean("First", true)
        if (first) {
            // commit writes synchronously, so the flag is stored before the guide opens. Every
            // later launch then goes straight to MainActivity.
            sharedPreferences.edit().putBoolean("First", false).commit()
            GuidanceActivity.startActivity(mContext)
        } else {
            MainActivity.startActivity(mContext)
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_splash_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        // The immersive bar setup runs before the views and dialog are built.
        ImmersionBar.with(this).init()
        initView()
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        dialog = PopUpDialog.btmWrapLog(mContext, R.layout.popup_policy, Gravity.CENTER)
        dialog!!.setCanceledOnTouchOutside(false)
        val textView = dialog!!.findViewById<TextView>(R.id.content)
        // Declining stores "0", so the next launch shows the dialog again. The user still enters
        // the app now, but without the config request or the ad.
        dialog!!.findViewById<TextView>(R.id.no_click).setOnClickListener {
            SPUtil.save(mContext, "one", "one_key", "0")
            ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            skipActivity()
            dialog!!.dismiss()
        }
        // Accepting stores "1" and starts the config and ad flow at once. Later launches skip the
        // dialog and wait two seconds first.
        dialog!!.findViewById<TextView>(R.id.ok_click).setOnClickListener {
            SPUtil.save(mContext, "one", "one_key", "1")
            initAd()
            dialog!!.dismiss()
        }

        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(content)
        // 设置点击事件
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 1)
            }
        }
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 0)
            }
        }
        // Offsets are end-exclusive. 8 to 14 covers 《用户协议》 (characters 8–13) and opens
        // PrivacyActivity with 1. 15 to 21 covers 《隐私政策》 and opens it with 0. The 与 at 14 stays
        // plain.
        spannableStringBuilder.setSpan(clickableSpan1, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(clickableSpan2, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableStringBuilder

        //设置颜色
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#0000FF"))
        spannableStringBuilder.setSpan(foregroundColorSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#0000FF")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 开始响应点击事件
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The text is assigned again once the colour spans and LinkMovementMethod are in place, so
        // the links display in blue and respond to taps.
        textView.text = spannableStringBuilder

        val one = SPUtil.getString(mContext, "one", "one_key")
        // The key holds "1" (accepted), "0" (declined) or nothing. Only the dialog's buttons store
        // a value, so a launch left without an answer shows the dialog again.
        if (one.isNullOrBlank()) {
            dialog!!.show()
        } else {
            if ("0" == one) {
                dialog!!.show()
            } else {
                dialog!!.dismiss()
                // For a returning user who already agreed, the two-second delay keeps the splash
                // visible before the config request starts.
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(2000)
                    initAd()
                }
            }
        }
    }

    private fun initAd() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The config call runs inside an IO coroutine, and its response is handled right after
            // the call returns.
            ContrastBackend.getInstance(mContext).obtainAppConfig().also {
                // If data is null, both switches read as null. The adSwitch check then fails, and
                // the no-ad branch runs.
                val data = it.data as AppConfigResponseData?
                SPUtil.save(mContext, "command", "command_key", data?.paySwitch)


                if (data?.adSwitch == true) {
                    loadSplashAd()
                } else {
                    // Hiding the container must happen on the main thread, so that step is posted
                    // to Main. The two-second wait before leaving runs back on IO.
                    lifecycleScope.launch(Dispatchers.Main) {
                        findViewById<FrameLayout>(R.id.splashContainer)!!.visibility = View.GONE
                        lifecycleScope.launch(Dispatchers.IO) {
                            delay(2000)
                            skipActivity()
                        }
                    }
                }
            }

        }

    }


    /**
     * 展示开屏广告
     */
    private fun loadSplashAd() {

        //step1:初始化sdk
        TTAdManagerHolder.init(this)
        //step2:创建TTAdNative对象,用于调用广告请求接口
        var mTTAdNative= TTAdManagerHolder.get().createAdNative(this)
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        var adSlot = AdSlot.Builder()
            .setCodeId(mCodeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener{
            // Load errors go to skipActivity, so a failed ad request does not strand the user on
            // the splash.
            override fun onError(code: Int, message: String) {
                LogUtils.e(message)
                skipActivity()
            }

            // Fires when the load exceeds the 3000 passed as the last argument of loadSplashAd. It
            // also moves the user on.
            override fun onTimeout() {
                LogUtils.e("超时")
                skipActivity()
            }

            // The ad view is added to splashContainer only if the view exists, the container is
            // present and the activity is not finishing. Otherwise the user moves on at once.
            override fun onSplashAdLoad(ad: TTSplashAd) {
               var view= ad.splashView
                if(view!=null && findViewById<FrameLayout>(R.id.splashContainer)!=null &&!isFinishing){
                    findViewById<FrameLayout>(R.id.splashContainer)!!.removeAllViews()
                    findViewById<FrameLayout>(R.id.splashContainer)!!.addView(view)
                }else{
                    skipActivity()
                }
                // Once the ad is shown, it decides when the screen is left. A skip or the end of
                // its countdown calls skipActivity, while a click only attaches download logging.
                ad.setSplashInteractionListener(object :TTSplashAd.AdInteractionListener{
                    override fun onAdClicked(view: View, type: Int) {
                        // 4: download-type ad
                        if (ad.interactionType == 4) {
                            ad.setDownloadListener(object : TTAppDownloadListener {
                                // hasShow makes onDownloadActive log only on the first progress
                                // callback this listener receives.
                                var hasShow = false
                                override fun onIdle() {}
                                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                                    if (!hasShow) {
                                        LogUtils.e("下载中...")
                                        hasShow = true
                                    }
                                }
                                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                                    LogUtils.e("下载暂停...")
                                }
                                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                                    LogUtils.e("下载失败...")
                                }
                                override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                                    LogUtils.e("下载完成...")
                                }
                                override fun onInstalled(fileName: String, appName: String) {
                                    LogUtils.e("安装完成...")
                                }
                            })
                        }
                    }

                    // Only logs here. Leaving the screen is handled by onAdSkip and onAdTimeOver.
                    override fun onAdShow(view: View, type: Int) {
                        LogUtils.e("开屏广告展示")
                    }

                    override fun onAdSkip() {
                        skipActivity()
                    }

                    override fun onAdTimeOver() {
                        LogUtils.e("开屏广告倒计时结束")
                        skipActivity()
                    }
                })
            }
        },3000)
    }

    /**
     * Returning null means this screen supplies no Api instance to BaseActivity.
     */
    override fun onApiCreate(): Api? {
        return null
    }
}
