/*
 * Lists spreadsheet templates and preview images stored under a cloud folder and shows them in a
 * two-column grid. A tap posts the chosen file's path to a server, and the server's reply gives a
 * page address that opens in WebActivity. viewCreated builds the adapter before initData runs,
 * because initData ends by notifying dataAdapter. dataArray is the adapter's backing list, filled
 * from ossNameList and ossImgList. A tap must pass a stored "one" flag, the permissions in
 * App.mPermission and JudgeUtils.BackgroundUtils before openExcelMode runs, and the OkHttp
 * callback then hides loadDialog.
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

class MarKetFrg : BaseFragment() {
    private var loadDialog: Dialog? = null
    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    /**
     * Names the folder under public/Excel/ that is both listed and used to build the path of a
     * tapped item.
     */
    private var fileName = "产品销售"
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()
    /**
     * The adapter is given this instance by reference and initData clears and refills it in place,
     * so reassigning it would leave the adapter showing the old list.
     */
    private var dataArray = ArrayList<ModeBean>()

    override fun getLayoutId(): Int {
        return R.layout.frg_viewpager_layout
    }
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // initView must run first because it assigns the lateinit dataAdapter that initData
        // notifies at its end.
        initView()
        initData(fileName)
    }
    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val view = holder.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(view)
                // Only the text before the first dot is shown, e.g. "Sales.v2.xlsx" shows "Sales".
                holder.setText(R.id.adapterTitle, item.title.split(".")[0])
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 2)
        recyclerView.adapter = dataAdapter
        dataAdapter.setOnItemClickListener { view, position ->
            val one =
                SPUtil.getString(mContext, "one", "one_key")
            // If the stored "one" value is missing, blank or "0", every tap only shows a toast.
            if (!one.isNullOrBlank() && one != "0") {
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    val result = JudgeUtils.BackgroundUtils(mContext)
                    if (result) {
                        SPUtil.save(
                            mContext,
                            "tryout",
                            "", "1"
                        )
                        // The path is the folder plus the item's file name, e.g. fileName "X" and
                        // title "a.xlsx" give "public/Excel/X/a.xlsx".
                        openExcelMode(
                            "public/Excel/" + fileName + "/" + dataArray[position].title,
                            dataArray[position].title
                        )
                    }
                } else {
                    // Request code 30 identifies this request in the permission result callbacks;
                    // nothing here retries the open after a grant, so the user must tap again.
                    EasyPermissions.requestPermissions(
                        PermissionRequest.Builder(
                            this,
                            30,
                            *App.mPermission
                        )
                            .setRationale("使用该功能需要给予必要权限")
                            .setPositiveButtonText("确定")
                            .setNegativeButtonText("取消")
                            .build()
                    )
                }
            } else {
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }
        }
    }

    /**
     * Launched in the view's lifecycle scope, so the coroutine is cancelled when the view is
     * destroyed; the parameter shadows the field of the same name.
     */
    private fun initData(fileName: String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        val ossUrlList = withContext(Dispatchers.IO) {
            App.ossClouds.obtainList("public/Excel/${fileName}") }.toMutableList()
        LogUtils.e("toMutableList======${ossUrlList}")
        for (i in 0..ossUrlList.size - 1) {
            // The last "/" segment is the object name, and a key ending in "/" yields an empty
            // segment that is skipped.
            val split = ossUrlList[i].split("/")
            val targetIndex = split.size - 1
            val result = split[targetIndex]
            if (!TextUtils.isEmpty(result)) {
                // Both tests match by substring, so "a.xlsx" already passes the first one; images
                // are tested on the full key rather than the last segment.
                if (result.contains("xls") || result.contains("xlsx")) {
                    ossNameList.add(result)
                }
                if (ossUrlList[i].contains("jpg") || ossUrlList[i].contains("jpeg") || ossUrlList[i].contains(
                        "png"
                    )
                ) {
                    // Each image becomes a temporary URL from App.ossClouds, while spreadsheets
                    // keep only their names.
                    ossImgList.add(App.ossClouds.obtainTemporary(ossUrlList[i]))
                }
            }
        }
        // Each spreadsheet is paired by position with the image at the same index, so the image
        // list must be in matching order; a spreadsheet past the last image gets none.
        for (i in 0..ossNameList.size - 1) {
            val modeBean = ModeBean()
            modeBean.title = ossNameList[i]
            // For example, three spreadsheets and two images give the third card an empty cover.
            modeBean.cover = ossImgList.getOrElse(i) { "" }
            dataArray.add(modeBean)
        }
        dataAdapter.notifyDataSetChanged()
    }
    private fun openExcelMode(excelUrl: String, title: String) {
        // The dialog is cancelled in both callbacks, including when a reply without a page address
        // is routed to onFailure.
        loadDialog?.show()
        val client = OkHttpClient()
        //分别添加请求参数
        val formBody: RequestBody = FormBody.Builder()
            .add("ossFileUrl", excelUrl)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()
        //生成请求
        val request: Request = Request.Builder()
            .post(formBody)
            .url("https://files.example/wps/v1/3rd/file/getUrl")
            .build()
        //通过client类生成Call对象
        val call: Call = client.newCall(request)
        //将请求放入任务队列中，并设置结果回调
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            override fun onResponse(call: Call, response: Response) {
                // A response body can be read only once, so it is read here and passed to
                // bodyBeanOf together with the response.
                val body = response.body!!.string()
                // An answer without a page address fails the request.
                // Only the third component of BodyBean, the file URL, is used.
                val (_, _, fileUrl) = bodyBeanOf(response, body) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, fileUrl, title)
            }
        })
    }

    /**
     * Returning null means this fragment supplies no Api object to BaseFragment.
     */
    override fun onApiCreate(): Api? = null
}
