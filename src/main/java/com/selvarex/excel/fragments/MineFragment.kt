/*
 * Drives the profile tab by wiring each menu row to an activity or action and refreshing the
 * header from the backend whenever the fragment resumes. viewCreated only sets the listeners.
 * onResume calls initData, which reads the stored token and fetches user info on the IO
 * dispatcher. It then switches to the main dispatcher to fill the avatar, name and introduction
 * views. The layout and Api instance come from the BaseFragment hooks getLayoutId and onApiCreate.
 */
package com.selvarex.excel.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.contrast.backend.ContrastBackend
import com.selvarex.excel.R
import com.selvarex.excel.activitys.DocumentActivity
import com.selvarex.excel.activitys.EditMineDataActivity
import com.selvarex.excel.activitys.FeedBackActivity
import com.selvarex.excel.activitys.PrivacyActivity
import com.selvarex.excel.activitys.SettingActivity
import com.selvarex.excel.activitys.VersionActivity
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.CacheUtils
import com.selvarex.excel.utils.baserecycler.GlideUtils
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineFragment : BaseFragment() {

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initClick()
    }

    private fun initClick() {
        //编辑
        requireView().findViewById<ConstraintLayout>(R.id.editClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one", "one_key")
            // The edit screen opens only when the stored "one" value is non-blank and not "0". A
            // missing, blank or "0" value shows a toast saying the user agreement and privacy
            // policy were not accepted.
            if(!one.isNullOrBlank() && one != "0"){
                EditMineDataActivity.startActivity(mContext)
            }else{
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }
        }
        //清空缓存
        requireView().findViewById<LinearLayout>(R.id.clearClick).setOnClickListener {
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext, "清理成功")
        }
        //意见反馈
        requireView().findViewById<LinearLayout>(R.id.feedbackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }
        //五星
        requireView().findViewById<LinearLayout>(R.id.encourageClick).setOnClickListener {
        // Opens this app's own store listing. The empty market package leaves the intent unbound,
        // so the system picks the handler for market links.
        startPackageName(mContext,"com.selvarex.excel","")
        }
        //关于
        requireView().findViewById<LinearLayout>(R.id.aboutUsClick).setOnClickListener {
            VersionActivity.startActivity(mContext)
        }
        //设置
        requireView().findViewById<LinearLayout>(R.id.settingClick).setOnClickListener {
            SettingActivity.startActivity(mContext)
        }
        //我的文件库
        requireView().findViewById<LinearLayout>(R.id.fileClick).setOnClickListener {
            DocumentActivity.startActivity(mContext)
        }
        //隐私政策
        requireView().findViewById<LinearLayout>(R.id.privacyClick1).setOnClickListener {
            // PrivacyActivity takes 1 for the privacy policy and 0 for the user agreement.
            PrivacyActivity.startActivity(mContext,1)
        }
        //用户协议
        requireView().findViewById<LinearLayout>(R.id.privacyClick2).setOnClickListener {
            PrivacyActivity.startActivity(mContext,0)
        }
    }

    private fun initData(){
        val token = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher so the backend call stays off the main thread.
            val userInfoRsp = ContrastBackend.getInstance(mContext).obtainUserInfo(token)
            val userInfo = userInfoRsp.data
            // View updates must run on the main thread, so a nested coroutine in the same
            // lifecycleScope is launched on Dispatchers.Main.
            lifecycleScope.launch(Dispatchers.Main) {
                // Each field is written only when non-empty, so a null response or a missing field
                // leaves the view's current content.
                if(!TextUtils.isEmpty(userInfo?.avatar)){
                    GlideUtils.loadCircleImage(view?.findViewById<ImageView>(R.id.mineHeadImg),userInfo?.avatar)
                }
                if(!TextUtils.isEmpty(userInfo?.name)){
                    requireView().findViewById<TextView>(R.id.mineNameTv).text = userInfo?.name
                }
                if(!TextUtils.isEmpty(userInfo?.introduction)){
                    requireView().findViewById<TextView>(R.id.mineInfoTv).text = userInfo?.introduction
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Calling initData here rather than in viewCreated refetches the profile each time the
        // fragment comes back, such as after EditMineDataActivity closes.
        initData()
    }


    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_mine_layout
    }

    //跳转应用商店
    private fun startPackageName(mContext: Context, appPkg: String?, marketPkg: String?) {
        try {
            // A null or empty app package returns without launching anything.
            if (TextUtils.isEmpty(appPkg)) return
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Only a non-empty marketPkg pins the intent to that store app.
            if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg)
            // NEW_TASK lets the launch work from a non-activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            // Failures, such as no app handling market links, are only logged, so the tap does
            // nothing visible.
            e.printStackTrace()
        }
    }

}
