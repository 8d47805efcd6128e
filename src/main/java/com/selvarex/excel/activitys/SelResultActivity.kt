/*
 * Lists the spreadsheets stored in the cloud folder named by a search term and opens the one the
 * user taps as a web page. The term arrives in the RESULT extra. initData reads the folder listing
 * off the main thread and keeps entries whose path contains the term. It then builds one ModeBean
 * per spreadsheet name and pairs each with an image address by position. The adapter created in
 * initView shares that list, and initView must run first because initData notifies the lateinit
 * adapter. A tap that passes the permission and JudgeUtils checks posts the file path and a user
 * id to a remote service, whose answer gives the address handed to WebActivity.
 */
package com.selvarex.excel.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.itheima.roundedimageview.RoundedImageView
import com.selvarex.excel.App
import com.selvarex.excel.R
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

import kotlinx.android.synthetic.main.act_selresult_layout.*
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

class SelResultActivity : BaseActivity() {
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var loadDialog: Dialog? = null
    /**
     * Starts as a fixed label but is replaced by the search term in initData; openExcelMode uses
     * it as the folder segment of the path it sends.
     */
    private var fileName = "相册"
    /**
     * Image addresses and spreadsheet names, each appended in listing order; only their positions
     * link a name to its cover.
     */
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()
    /**
     * The adapter keeps this same instance, so the list is cleared and refilled in place rather
     * than reassigned.
     */
    private var dataArray = ArrayList<ModeBean>()

    companion object {
        // The term must be passed here because initData reads it back under the RESULT key.
        fun startActivity(context: Context, result: String) {
            val intent = Intent(context, SelResultActivity::class.java);
            intent.putExtra("RESULT", result)
            context.startActivity(intent)
        }
    }

    /**
     * 公用基类-获取Layout

     */
    override fun getLayoutId(): Int {
        return R.layout.act_selresult_layout
    }

    /**
     * 公用基类-创建Api
     */
    override fun onApiCreate(): Api? {
        return null
    }

    /**
     * 公用基类-逻辑处理
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() = lifecycleScope.launch {

        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        loadDialog?.show()

        // If the extra is missing, toString on the null value yields the text null, and that text
        // is used as the folder name.
        val result = intent.getStringExtra("RESULT").toString()
        fileName = result

        // Clearing all three lists first keeps a second run from appending duplicates.
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        val cloudList = withContext(Dispatchers.IO) { App.ossClouds.obtainList("public/Excel/$result") }.toMutableList()
        val tempList = ArrayList<String>()

        // The listing is filtered again by the term, so an entry is kept only if its full path
        // contains the term text.
        for (i in cloudList) {
            if (i.contains(result)) {
                tempList.add(i)
            }
        }

        // With no match, the empty-state layout is shown and the adapter is left untouched.
        if (tempList.size < 1) {

            nullLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            loadDialog?.dismiss()
        } else {

            recyclerView.visibility = View.VISIBLE
            nullLayout.visibility = View.GONE

            for (i in tempList.indices) {
                // The name is the last path segment, so public/Excel/预算/a.xlsx gives a.xlsx, while
                // a key ending in a slash gives an empty name that the isEmpty check skips.
                val arr = tempList[i].split("/")
                val name = arr[arr.size - 1]
                if (!TextUtils.isEmpty(name)) {
                    if (name.contains("xls") || name.contains("xlsx")) {
                        ossNameList.add(name)
                    }

                    // The image test looks at the whole path, not just the name, and each match is
                    // exchanged through obtainTemporary for the address the adapter loads.
                    if (tempList[i].contains("jpg") ||
                        tempList[i].contains("jpeg") ||
                        tempList[i].contains("png")
                    ) {
                        ossImgList.add(App.ossClouds.obtainTemporary(tempList[i]))
                    }
                }
            }

            for (i in ossNameList.indices) {
                val mBean = ModeBean()
                mBean.title = ossNameList[i]
                // The i-th name is paired with the i-th image, so both lists must be filled in the
                // same order; a name past the last image gets no cover.
                mBean.cover = ossImgList.getOrElse(i) { "" } // 这里分别为 Excel的名字与Excel的封面图
                dataArray.add(mBean)
            }
            // A single full refresh runs after both lists and dataArray are rebuilt.
            dataAdapter.notifyDataSetChanged()
            loadDialog?.dismiss()
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()// 透明状态栏
        setStatusBar()
        backClick.setOnClickListener { finish() }

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val adapterImg = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(adapterImg)
                // Everything from the first dot on is dropped, so a.b.xlsx shows as a.
                holder.setText(R.id.adapterTitle, item.title.split(".")[0])
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 2)
        recyclerView.adapter = dataAdapter

        // A tap goes on only if every permission in App.mPermission is granted; otherwise it asks
        // with request code 30 and opens nothing, so the user must tap again after granting.
        dataAdapter.setOnItemClickListener { view, itemPos ->
            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                if (JudgeUtils.BackgroundUtils(mContext)) {

                    SPUtil.save(mContext, "tryout", "", "1") // 免费使用

                    // The path rebuilds the listing key from the folder and the title, which
                    // matches only because fileName holds the same term used for the listing.
                    openExcelMode(
                        "public/Excel/" + fileName + "/" + dataArray[itemPos].title,
                        dataArray[itemPos].title
                    )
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
     * 获取文件的在线预览地址并打开
     */
    private fun openExcelMode(path: String, title: String) {
        // This reuses the dialog created in initData, and each callback below cancels it.
        loadDialog?.show()
        val client = OkHttpClient()
        val formBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        val request = Request.Builder()
            .post(formBody)
            .url("https://files.example/wps/v1/3rd/file/getUrl")
            .build()
        // OkHttp runs both callbacks on its own worker thread, not on the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            override fun onResponse(call: Call, response: Response) {
                // The response body can be read only once, and it is parsed as BodyBean; an answer
                // without a page address fails the request.
                val bodyBean = bodyBeanOf(response, response.body!!.string()) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, bodyBean.redirect_url,title)
            }
        })
    }

}
