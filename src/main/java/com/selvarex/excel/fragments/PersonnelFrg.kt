/*
 * Shows the spreadsheet files under one cloud storage folder as a two-part grid cell of cover
 * image and name, and opens a tapped file in WebActivity through a URL fetched from a server. Its
 * logic matches PerforManceFrg line for line and differs only in the folder held by fileName.
 * initView creates dataAdapter over dataArray, and initData then fills that same list from a
 * coroutine and notifies the adapter. Each tap goes through a consent flag, permissions and
 * JudgeUtils.BackgroundUtils before openExcelMode shows loadDialog and posts the request whose
 * callbacks dismiss it.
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

class PersonnelFrg:BaseFragment() {
    private var loadDialog: Dialog? = null
    /**
     * Folder under "public/Excel/" that is both listed in initData and prefixed to the key of a
     * tapped file.
     */
    private var fileName = "行政人事"
    private val ossImgList = ArrayList<String>()
    private val ossNameList = ArrayList<String>()
    /**
     * Shared with the adapter by reference, so it must be filled before notifyDataSetChanged for
     * rows to appear.
     */
    private var dataArray= ArrayList<ModeBean>()
    private lateinit var dataAdapter:RecyclerAdapter<ModeBean>
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before initData, which ends by calling notifyDataSetChanged on dataAdapter, a
        // lateinit property created here.
        initView()
        initData(fileName)
    }

    private fun initView() {

        //加载弹窗
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)

        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val roundedImageView = holder.findViewById<RoundedImageView>(R.id.adapterImg)

                Glide.with(mContext).load(item.cover).into(roundedImageView)
                // Drops everything from the first dot onward, so "Leave.form.xls" is shown as
                // "Leave".
                holder.setText(R.id.adapterTitle, item.title.split(".")[0])

            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }

        RecyUtils.setRyLaSpanCount(
            requireView().findViewById(R.id.recyclerView),
            mContext,
            2
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter

        dataAdapter.setOnItemClickListener { view, position ->
            val one = SPUtil.getString(mContext, "one", "one_key")
            // A missing, blank or "0" value under the "one" key ends the tap with a toast, and no
            // permission is checked or requested.
            if (!one.isNullOrBlank() && one != "0") {
                if (EasyPermissions.hasPermissions(
                        mContext,
                        *App.mPermission
                    )
                ) {
                    //Necessary access permissions

                    //判断后台运行
                    if(JudgeUtils.BackgroundUtils(mContext)){

                        SPUtil.save(mContext, "tryout", "", "1")
                        // The key is public/Excel/<fileName>/<title>; the title keeps its
                        // extension and is also used as the page title in WebActivity.
                        openExcelMode("public/Excel/" + fileName + "/" +
                                dataArray[position].title,dataArray[position].title)


                    }


                } else {
                    // When any of App.mPermission is missing, the file is not opened on this tap;
                    // the request is sent with code 30.
                    EasyPermissions.requestPermissions(
                        PermissionRequest.Builder(this, 30, *App.mPermission)
                            .setRationale("使用该功能需要给予必要权限")
                            .setPositiveButtonText("确定").setNegativeButtonText("取消").build()
                    )
                }
            } else {
                ToastUtil.showShort(
                    mContext,
                    "您不同意用户协议与隐私政策，部分功能无法使用"
                )
            }


        }

    }

    /**
     * Clears the three lists before listing, so a second call rebuilds the grid instead of adding
     * to it; the launch is tied to the view's lifecycle.
     */
    private fun initData(fileName: String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()

        val url = "public/Excel/$fileName"

        // The listing runs off the main thread; the rest runs on it once the listing returns.
        val ossList = withContext(Dispatchers.IO) { App.ossClouds.obtainList(url) }.toMutableList()
        LogUtils.e("toMutableList======$ossList")
        ossList.forEach {
            val split: List<String> = it.split("/")
            // A key such as "public/Excel/x/" ends in an empty segment and is ignored by the check
            // below.
            val last = split[split.size - 1]
            if (!TextUtils.isEmpty(last)) {
                //名称
                if (last.contains("xls") || last.contains("xlsx")) {
                    ossNameList.add(last)
                }
                //图片
                if (it.contains("jpg") || it.contains("jpeg") || it.contains("png")) {
                    ossImgList.add(App.ossClouds.obtainTemporary(it))
                }

            }
        }

        var i = 0
        // One row per spreadsheet name; with three names and two images, the third row gets an
        // empty cover.
        while (i <= ossNameList.size - 1) {
            val modeBean = ModeBean()
            modeBean.title = ossNameList[i]
            // Names and images are paired only by list index, so the i-th spreadsheet gets the
            // i-th image, and one past the last image gets none.
            modeBean.cover = ossImgList.getOrElse(i) { "" }

            dataArray.add(modeBean)
            i++
        }

        dataAdapter.notifyDataSetChanged()

    }

    //打开一般表
    private fun openExcelMode(path: String, title: String) {
        // The load dialog shown here is cancelled in onFailure or onResponse.
        loadDialog?.show()

        // Builds a new client for every tap.
        val okHttpClient = OkHttpClient()
        val body: RequestBody = FormBody.Builder().add("ossFileUrl", path).add("_w_userid",
            MathUtils.getBlueId(mContext))
            .build()
        val request: Request = Request.Builder()
            .post(body)
            .url("https://files.example/wps/v1/3rd/file/getUrl")
            .build()
        // Callbacks arrive on an OkHttp worker thread after enqueue has already returned.
        okHttpClient.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===${e.message}")
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body text is read once and kept, since an OkHttp body cannot be read a
                // second time.
                val responseBody = response.body!!.string()
                // Only the third component of BodyBean is used, and it is passed to WebActivity
                // with the display title; an answer without one fails the request.
                val (_, _, url) = bodyBeanOf(
                    response,
                    responseBody
                ) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                // Reached only when bodyBeanOf returned a value; a null result routes through
                // onFailure with a message such as "HTTP 500".
                loadDialog?.cancel()

                WebActivity.startActivity(mContext, url, title)

            }
        })
    }

    override fun getLayoutId(): Int = R.layout.frg_viewpager_layout

    /**
     * No Api is created; the listing goes through App.ossClouds and the file URL through OkHttp
     * directly.
     */
    override fun onApiCreate(): Api? = null

}
