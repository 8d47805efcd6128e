/*
 * Lists spreadsheet templates from one OSS folder in a two-column grid and opens the tapped one as
 * a web page. viewCreated builds the adapter and load dialog, then a coroutine lists
 * "public/Excel/<fileName>", splits the entries into table names and temporary image URLs, pairs
 * them into ModeBean items and refreshes the grid. A tap passes a stored agreement flag, a
 * permission check and JudgeUtils.BackgroundUtils before posting the file path and a user id to a
 * remote service. The address in its reply is then opened in WebActivity. The load dialog stays up
 * from that request until it fails or succeeds.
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

import java.io.IOException
import java.util.ArrayList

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

class PlanFrg : BaseFragment() {

    /**
     * Assigned in initView; reading it before then throws.
     */
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * The same list object is handed to the adapter, so initData fills it in place rather than
     * replacing it.
     */
    private var dataArray: ArrayList<ModeBean> = arrayListOf()
    private var loadDialog: Dialog? = null
    /**
     * Folder name under public/Excel/, used both for the listing and for the path sent when an
     * item opens.
     */
    private var fileName: String = "工作计划"

    private val ossImgList = arrayListOf<String>()  //oss中得到的各种表格名称的图片
    private val ossNameList = arrayListOf<String>() //oss中得到的各种表格的名称

    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int=R.layout.frg_viewpager_layout

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // initView must come first, because initData ends by notifying the lateinit dataAdapter.
        initView()
        initData(fileName)
    }

    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, data: ModeBean, p: Int) {
                val mImg: RoundedImageView = holder.findViewById(R.id.adapterImg)
                Glide.with(mContext).load(data.cover).into(mImg)
                // Only the text before the first dot is shown: "a.b.xls" becomes "a".
                holder.setText(R.id.adapterTitle, data.title.split(".")[0])
            }

            override fun getLayoutIdType(p: Int): Int = R.layout.adapter_img
        }
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 2)
        recyclerView.adapter = dataAdapter

        dataAdapter.setOnItemClickListener { _, p ->
            val one = SPUtil.getString(mContext, "one", "one_key")
            // A missing, blank or "0" stored value means the agreement was not accepted, and
            // nothing opens.
            if (one.isNullOrBlank() || one == "0") {
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            } else {
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        // Stores "1" under "tryout" each time an item is opened.
                        SPUtil.save(mContext, "tryout", "", "1")
                        // The path joins the folder and the full title, e.g.
                        // "public/Excel/<fileName>/Budget.xlsx".
                        openExcelMode("public/Excel/$fileName/${dataArray[p].title}", dataArray[p].title)
                    }
                } else EasyPermissions.requestPermissions(PermissionRequest.Builder(this, 30, *App.mPermission).setRationale("使用该功能需要给予必要权限").setPositiveButtonText("确定").setNegativeButtonText("取消").build())
            }
        }
    }

    /**
     * All three lists are cleared first, so a repeat call does not append duplicates.
     */
    private fun initData(fileName: String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()

        val filePath = "public/Excel/$fileName"
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        val ossList = withContext(Dispatchers.IO) { App.ossClouds.obtainList(filePath) }.toMutableList()
        LogUtils.e("toMutableList======$ossList")
        for (i in ossList.indices) {
            val split = ossList[i].split("/")
            // A folder entry ends in "/", so its last segment is empty and the check below skips
            // it.
            val last = split[split.size - 1]
            if (!TextUtils.isEmpty(last)) {
                // Any last segment containing "xls" anywhere counts as a table, which also covers
                // every "xlsx" name.
                if (last.contains("xls") || last.contains("xlsx")) ossNameList.add(last)
                // The image test looks at the whole key, and each match is stored as the temporary
                // URL obtainTemporary returns for that key.
                if (ossList[i].contains("jpg") || ossList[i].contains("jpeg") || ossList[i].contains("png")) ossImgList.add(App.ossClouds.obtainTemporary(ossList[i]))
            }
        }

        for (i in ossNameList.indices) {
            val bean = ModeBean()
            bean.title = ossNameList[i]
            // Covers are matched to tables by position, so the i-th image is the i-th table's
            // cover. A table name past the last image gets none.
            bean.cover = ossImgList.getOrElse(i) { "" }
            dataArray.add(bean)
        }
        // The whole list was rebuilt, so the grid is refreshed in full.
        dataAdapter.notifyDataSetChanged()
    }

    private fun openExcelMode(path: String,title :String) {
        loadDialog?.show()
        val okHttpClient = OkHttpClient()
        // The form carries the OSS path as ossFileUrl and the MathUtils.getBlueId value as
        // _w_userid.
        val requestBody: RequestBody = FormBody.Builder().add("ossFileUrl", path).add("_w_userid", MathUtils.getBlueId(mContext)).build()
        val request: Request = Request.Builder().post(requestBody).url("https://files.example/wps/v1/3rd/file/getUrl").build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            // Reached on a network error and also from onResponse when the reply has no usable
            // bean; either way the dialog closes and a toast is shown.
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is read here as a string and passed to
                // bodyBeanOf with the response.
                val body = response.body!!.string()
                // An answer without a page address fails the request.
                val bodyBean = bodyBeanOf(response, body) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                // BodyBean's redirect_url is taken as the page URL.
                val url = bodyBean.redirect_url
                // The dialog closes only once an address is in hand, just before the page opens.
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, url,title)
            }
        })
    }


}
