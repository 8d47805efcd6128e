/*
 * Lists spreadsheet templates from one cloud storage folder in a two-column grid and opens a
 * tapped one as a web page. viewCreated runs initView first, because initView builds the lateinit
 * adapter that initData later notifies. initData lists the folder off the main thread and sorts
 * the keys into sheet names and image links. It pairs them by index into dataArray, which backs
 * the adapter. A tap passes a stored consent flag, a permission check and JudgeUtils, then
 * openExcelMode posts the file path to a service and starts WebActivity with the address it
 * returns.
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
import okhttp3.RequestBody
import okhttp3.Response

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class WorkFrg : BaseFragment() {

    private lateinit var dataAdapter: RecyclerAdapter<ModeBean>
    private var loadDialog: Dialog? = null
    /**
     * The folder segment is used both to list templates and to build the path sent when one is
     * opened.
     */
    private var fileName = "办公"
    /**
     * ossImgList and ossNameList are parallel: entry i of each ends up in the same grid item.
     */
    private val ossImgList = arrayListOf<String>()
    private val ossNameList = arrayListOf<String>()
    /**
     * The adapter is built over this list, so initData refills it in place rather than replacing
     * it.
     */
    private var dataArray =  arrayListOf<ModeBean>()

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    private fun initView(){
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {

            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val img = holder.itemView.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(img)
                // The title is cut at the first dot: "Budget.xlsx" shows "Budget", and "a.b.xlsx"
                // shows only "a".
                holder.setText(R.id.adapterTitle,item.title.split(".")[0])
            }
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        RecyUtils.setRyLaSpanCount(requireView().findViewById(R.id.recyclerView),mContext,2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter

        // A missing, blank or "0" consent value only shows a toast, and nothing opens.
        dataAdapter.setOnItemClickListener { view, position ->
            if (SPUtil.getString(mContext,"one", "one_key").isNullOrBlank() ||
                SPUtil.getString(mContext,"one", "one_key") == "0") {
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }else{
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    // When JudgeUtils returns false, nothing opens here.
                    if(JudgeUtils.BackgroundUtils(mContext)  ){
                        SPUtil.save(mContext,"tryout","","1")
                        // The service receives the full key, with its extension, under the same
                        // folder that was listed.
                        openExcelMode("public/Excel/$fileName/${dataArray[position].title}",dataArray[position].title)
                    }


                }else{
                    // Without the permissions, the tap only starts the request (code 30), and the
                    // user must tap again afterwards.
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
    }

    /**
     * The coroutine belongs to the view's lifecycle, so it stops if the view is destroyed.
     * Clearing all three lists first keeps a repeated call from duplicating items.
     */
    private fun initData(fileName:String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameList.clear()
        ossImgList.clear()
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        withContext(Dispatchers.IO) { App.ossClouds.obtainList("public/Excel/$fileName") }.toMutableList().let{ ossList->
            LogUtils.e("toMutableList======$ossList")
            ossList.indices.forEach {
                // The name is the last path segment, so a folder key ending in "/" gives an empty
                // name and is skipped.
                val name = ossList[it].split("/").let{ it[it.size-1] }
                if (!TextUtils.isEmpty(name)){
                    // This is a substring test, so "xls" already matches ".xlsx" names. Images are
                    // tested against the whole key, not just the name.
                    if (name.contains("xls")||name.contains("xlsx"))ossNameList.add(name)
                    if (ossList[it].contains("jpg")||ossList[it].contains("jpeg")||ossList[it].contains("png"))ossImgList.add(App.ossClouds.obtainTemporary(ossList[it]))
                }
            }
        }
        // file names and preview images are paired by index; a name past the last image gets none
        ossNameList.indices.forEach {
            dataArray.add(ModeBean().apply {
                title = ossNameList[it]
                // With three sheet names and two images, the third item gets an empty cover.
                cover = ossImgList.getOrElse(it) { "" }
            })
        }

        dataAdapter.notifyDataSetChanged()
    }

    private fun openExcelMode(path:String,title:String){
        // The dialog stays up until either callback cancels it.
        loadDialog?.show()
        val client = OkHttpClient()
        val requestBody: RequestBody = FormBody.Builder()
            .add("ossFileUrl",path)
            .add("_w_userid",MathUtils.getBlueId(mContext))
            .build()

        val req = Request.Builder()
            .post(requestBody)
            .url("https://office-service.example/wps/v1/3rd/file/getUrl")
            .build()

        // enqueue returns at once, and OkHttp calls back on its own worker thread, not on the main
        // thread.
        client.newCall(req).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e( "请求失败...." + "+ e===" + e.message)
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            override fun onResponse(call: Call, response: Response) {
                // OkHttp lets a body be consumed only once, so it is read into a string here and
                // reused.
                val body = response.body!!.string()
                // An answer without a page address fails the request.
                val bodyBean = bodyBeanOf(response, body) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                val url = bodyBean.redirect_url
                loadDialog?.cancel()
                WebActivity.startActivity(mContext,url,title)
            }
        })
    }

    override fun onApiCreate(): Api? = null
    override fun getLayoutId() = R.layout.frg_viewpager_layout


}
