/*
 * Lists the stored objects under "public/Excel/日程" off the main thread, splits them into
 * spreadsheet names and image links, pairs them into ModeBean items and shows them in a two-column
 * grid. Tapping an item checks a saved agreement flag, the app permissions and
 * JudgeUtils.BackgroundUtils, then posts the item's storage path and a user id to a remote
 * endpoint. The address from the reply opens in WebActivity. The adapter and the loader share
 * dataArray, so initView has to run before initData can refresh the adapter.
 */
package com.selvarex.excel.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import kotlinx.android.synthetic.main.frg_viewpager_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import java.io.IOException

class ScheduleFrg() : BaseFragment() {


    /**
     * Built in initView over dataArray itself, so refilling that list in place and notifying is
     * enough to redraw.
     */
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>

    /**
     * Shown for the length of the openExcelMode request and cancelled on success or failure.
     */
    private var loadDialog: Dialog? = null
    /**
     * Folder segment after "public/Excel/", used both for the listing and for building each tapped
     * item's path.
     */
    private var fileName = "日程"
    /**
     * Temporary links from obtainTemporary, in listing order.
     */
    private val ossImgList: ArrayList<String> = ArrayList()
    private val ossNameList: ArrayList<String> = ArrayList()

    /**
     * Backing list shared with dataAdapter; it is cleared and refilled, never replaced.
     */
    private var dataArray: ArrayList<ModeBean> = ArrayList()


    override fun onApiCreate(): Api? = null

    /**
     * initView must run first, because initData ends by notifying the lateinit adapter.
     */
    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val view: RoundedImageView = holder.findViewById(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(view)
                // Shows only the text before the first dot, so "plan.v2.xlsx" is shown as "plan".
                holder.setText(R.id.adapterTitle,item.title.split(".")[0])

            }

            override fun getLayoutIdType(viewType: Int) = R.layout.adapter_img


        }
        RecyUtils.setRyLaSpanCount(recyclerView,mContext,2)
        recyclerView.adapter = dataAdapter
        dataAdapter.setOnItemClickListener { v: View?, position: Int ->
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (one.isNullOrBlank() || one == "0") {
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnItemClickListener
            }

            // Without the permissions it asks for them with request code 30 and does not open the
            // file.
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SPUtil.save(mContext, "tryout", "", "1")
                    // For a title "a.xlsx" the posted path is "public/Excel/日程/a.xlsx".
                    openExcelMode("public/Excel/${fileName}/" + dataArray[position].title, dataArray[position].title)
                }
            } else {

                EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(this, 30, *App.mPermission)
                        .setRationale("使用该功能需要给予必要权限")
                        .setPositiveButtonText("确定")
                        .setNegativeButtonText("取消")
                        .build()
                )

            }
        }

    }

    /**
     * Runs in the view's lifecycle scope. Clearing all three lists first stops a reload from
     * duplicating items.
     */
    private fun initData(fileName: String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        withContext(Dispatchers.IO) { App.ossClouds.obtainList("public/Excel/$fileName") }.toMutableList().also {
            LogUtils.e("toMutableList======$it")

            (0..it.size - 1).forEach { index ->

                val split = it[index].split("/")
                // The last path segment; a folder key ending in "/" gives an empty name and is
                // skipped.
                val name = split[split.size - 1]
                if (!TextUtils.isEmpty(name)) {

                    // A substring test anywhere in the name; "xls" alone already matches ".xlsx".
                    if (name.contains("xls") || name.contains("xlsx")) {
                        ossNameList.add(name)
                    }

                    // Images are tested on the full key, not on the last segment.
                    if (it[index].contains("jpg") || it[index].contains("jpeg") || it[index].contains("png")) {
                        ossImgList.add(App.ossClouds.obtainTemporary(it[index]))
                    }

                }

            }

            // file names and preview images are paired by their index
            (0..ossNameList.size - 1).forEach { index ->
                ModeBean().apply {
                    title = ossNameList[index]
                    // The n-th name takes the n-th image URL; a name past the last image gets
                    // none.
                    cover = ossImgList.getOrElse(index) { "" }
                    dataArray.add(this)

                }
            }

            // One refresh after every item is added.
            dataAdapter.notifyDataSetChanged()
        }
    }

    private fun openExcelMode(path: String, title: String) {
        loadDialog?.show()
        // Each tap builds a new client and sends an asynchronous form POST.
        val client = OkHttpClient()
        val body: RequestBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid",  MathUtils.getBlueId(mContext))
            .build()
        val request: Request = Request.Builder()
            .post(body)
            .url("https://files.example/wps/v1/3rd/file/getUrl")
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                // Failure logs, hides the dialog and tells the user.
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            // Runs on OkHttp's worker thread for any HTTP status; the third component of BodyBean
            // is passed on as the page address, and an answer without one fails the request.
            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is read here and passed to bodyBeanOf.
                val responseBody = response.body!!.string()

                val (_, _, url) = bodyBeanOf(response, responseBody)
                    ?: return onFailure(call, IOException("HTTP ${response.code}"))

                loadDialog?.cancel()
                WebActivity.startActivity(mContext, url, title)
            }
        });
    }

    override fun getLayoutId() = R.layout.frg_viewpager_layout
}
