/*
 * Shows a two-column grid of spreadsheet templates listed from cloud storage under one folder, and
 * opens a chosen one as a web page. viewCreated builds the loading dialog and adapter, then
 * initData fills dataArray, the list the adapter holds, and refreshes the grid. A click checks
 * permissions and a background condition, then openExcelMode posts the file path to a service and
 * starts WebActivity with the address it returns. dataArray, ossNameList and ossImgList are shared
 * state that initData clears and refills on each run.
 */
package com.selvarex.excel.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import androidx.lifecycle.lifecycleScope
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.itheima.roundedimageview.RoundedImageView
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.activitys.WebActivity
import com.selvarex.excel.beans.bodyBeanOf
import com.selvarex.excel.beans.ModeBean
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.JudgeUtils
import com.selvarex.excel.utils.MathUtils
import com.selvarex.excel.utils.RecyUtils
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder
import com.selvarex.excel.utils.dialog.PopUpDialog
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class FinanceFrg : BaseFragment() {
    /**
     * Set in initView, so initView must run before initData refreshes it, as viewCreated's order
     * ensures.
     */
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Shown while openExcelMode waits for the service, and cancelled on either outcome.
     */
    private var loadDialog: Dialog? = null
    /**
     * Folder under public/Excel/ used both for the listing and for the path sent when an item is
     * clicked.
     */
    private var fileName = "财务"
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()
    /**
     * The adapter holds this same list object, so it is changed in place and never reassigned.
     */
    private var dataArray = arrayListOf<ModeBean>()
    override fun getLayoutId(): Int = R.layout.frg_viewpager_layout
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val view = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(view)

                // Only the text before the first dot is shown, so "budget.v2.xlsx" shows as
                // "budget".
                holder.setText(R.id.adapterTitle, item.title.split(".")[0])
            }

            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_img
        }
        RecyUtils.setRyLaSpanCount(
            requireView().findViewById(R.id.recyclerView), mContext, 2
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        dataAdapter.setOnItemClickListener { view, i ->
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                // The "tryout" flag is saved and the file opened only when BackgroundUtils returns
                // true; otherwise the click does nothing.
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "", "1")
                    // The path uses the full title, extension included, so it names the stored
                    // object itself.
                    openExcelMode(
                        "public/Excel/$fileName/${dataArray[i].title}",
                        dataArray[i].title
                    )

                }
            } else {
                EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(
                        this,
                        30,
                        *App.mPermission
                    ).setRationale("使用该功能需要给予必要权限")
                        .setPositiveButtonText("确定")
                        .setNegativeButtonText("取消")
                        .build()
                )
            }
        }
    }

    /**
     * Launched in the view's lifecycle scope, so the work is cancelled if the view is destroyed
     * first.
     */
    private fun initData(fileName: String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        val ossList = withContext(Dispatchers.IO) { App.ossClouds.obtainList("public/Excel/$fileName") }.toMutableList()
        LogUtils.e("toMutableList======$ossList")
        for (i in 0 until ossList.size) {
            // The last path segment is the file name; a key ending in "/" gives an empty name and
            // is skipped.
            val split = ossList[i].split("/")
            val title: String = split[split.size - 1]
            if (!TextUtils.isEmpty(title)) {
                // Names are matched by substring on the file name, while images are matched on the
                // whole key and stored as temporary addresses.
                if (title.contains("xls") || title.contains("xlsx"))
                    ossNameList.add(title)
                if (ossList[i].contains("jpg") || ossList[i].contains("jpeg")
                    || ossList[i].contains("png")
                )
                    ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
            }
        }
        for (i in 0 until ossNameList.size) {
            val bean = ModeBean()
            bean.title = ossNameList[i]
            // Names and images are paired by listing order, and a name past the last image gets
            // none.
            bean.cover = ossImgList.getOrElse(i) { "" }
            dataArray.add(bean)
        }
        // The whole grid is refreshed because the list contents were replaced, not appended.
        dataAdapter.notifyDataSetChanged()
    }

    private fun openExcelMode(path: String, title: String) {
        loadDialog?.show()
        // A new client is built for each request.
        val okHttpClient = OkHttpClient()
        val formBody: FormBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add(
                "_w_userid",
                MathUtils.getBlueId(mContext)
            )
            .build()
        val request = Request.Builder()
            .post(formBody)
            .url("https://files.example/wps/v1/3rd/file/getUrl")
            .build()
        val call = okHttpClient.newCall(request)
        // The request runs asynchronously, and OkHttp calls these callbacks off the main thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is read here as a string and then passed
                // on for parsing.
                val body = response.body!!.string()
                // An answer without a page address fails the request.
                val bodyBean = bodyBeanOf(response, body) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                // The URL is BodyBean's redirect_url.
                val url = bodyBean.redirect_url
                loadDialog?.cancel()
                // Opens the returned address with the clicked title.
                WebActivity.startActivity(mContext, url, title)

            }
        })
    }

    override fun onApiCreate(): Api? = null
}
