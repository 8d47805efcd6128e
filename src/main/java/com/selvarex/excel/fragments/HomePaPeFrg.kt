/*
 * Shows a two-column grid of spreadsheet templates listed from cloud storage, plus fixed template
 * cards, a blank-sheet action and a local-file import, and opens each one in WebActivity. Every
 * action first checks a stored consent flag and then the permissions in App.mPermission, and asks
 * for them when any are missing. Opening a file always POSTs its storage key and the value from
 * MathUtils.getBlueId to the same endpoint, then shows the page at the returned redirect_url. An
 * imported file is first uploaded under a per-user key, and that key is kept in path for
 * openExcel. loadDialog is shown before each request and closed in its callback.
 */
package com.selvarex.excel.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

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
import com.selvarex.excel.utils.SaveUtils
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder
import com.selvarex.excel.utils.dialog.PopUpDialog
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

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

class HomePaPeFrg:BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frg_tuijian_layout
    }

    /**
     * initView must run first: it creates dataAdapter and loadDialog, and initData ends by
     * notifying that lateinit adapter.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData(fileName)
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initView(){
        // This one dialog is shared by all three request methods; createWord and openExcel expect
        // it to be non-null already.
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load,Gravity.CENTER)
        // The adapter is given the dataArray list itself, so initData fills that list in place and
        // then calls notifyDataSetChanged.
        dataAdapter = object : RecyclerAdapter<ModeBean>(dataArray) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
            override fun bindData(holder: RecyclerViewHolder, item: ModeBean, position: Int) {
                val imageView = holder.itemView.findViewById<RoundedImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.cover).into(imageView)
                // Only the text before the first dot is shown: "工程价格表.xlsx" gives "工程价格表",
                // "a.b.xlsx" gives "a", and a name with no dot is shown whole.
                holder.setText(R.id.adapterTitle,item.title.split(".")[0])
            }
        }
        RecyUtils.setRyLaSpanCount(
            requireView().findViewById(R.id.recyclerView),
            mContext,
            2
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = dataAdapter
        dataAdapter.setOnItemClickListener(object :RecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                // Null, blank or "0" counts as no consent: the click only shows a toast. Every
                // other handler below repeats this gate.
                val one = SPUtil.getString(mContext, "one","one_key")
                if (one.isNullOrBlank() || one =="0"){
                    ToastUtil.showShort(
                        mContext,
                        "您不同意用户协议与隐私政策，部分功能无法使用")
                    return
                }else{
                    // When permissions are held but JudgeUtils.BackgroundUtils returns false, the
                    // click does nothing here.
                    if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                        if (JudgeUtils.BackgroundUtils(mContext)) {
                            // The "tryout" value is saved as "1" before the request starts, on
                            // every path that opens a template.
                            SPUtil.save(mContext,"tryout","","1")
                            // The key is built from the folder and the tapped item's title, which
                            // keeps its extension. The empty name passed here becomes the
                            // WebActivity title.
                            openExcelMode("public/Excel/$fileName/${dataArray[position].title}","")
                        }
                    } else {
                        getPermission()
                    }
                }
            }
        })
        // The three cards open fixed files in the same folder and pass a display name that differs
        // from the stored file name.
        requireView().findViewById<CardView>(R.id.item1Click).setOnClickListener {
            val one = SPUtil.getString(mContext, "one","one_key")
            if (one.isNullOrBlank() || one =="0"){
                ToastUtil.showShort(
                    mContext,
                    "您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }else{
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        SPUtil.save(mContext,"tryout","","1")
                        openExcelMode("public/Excel/$fileName/工程价格表.xlsx","工程价格表.xlsx")
                    }
                } else {
                    getPermission()
                }
            }
        }
        requireView().findViewById<CardView>(R.id.item2Click).setOnClickListener {
            val one = SPUtil.getString(mContext, "one","one_key")
            if (one.isNullOrBlank() || one =="0"){
                ToastUtil.showShort(
                    mContext,
                    "您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }else{
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        SPUtil.save(mContext,"tryout","","1")
                        openExcelMode("public/Excel/$fileName/工程结算单excel模板.xls","工程结算单.xls")
                    }
                } else {
                    getPermission()
                }
            }
        }
        requireView().findViewById<CardView>(R.id.item3Click).setOnClickListener {
            val one = SPUtil.getString(mContext, "one","one_key")
            if (one.isNullOrBlank() || one =="0"){
                ToastUtil.showShort(
                    mContext,
                    "您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }else{
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        SPUtil.save(mContext,"tryout","","1")
                        openExcelMode("public/Excel/$fileName/活动策划表-流程进度表.xlsx","活动策划表.xlsx")
                    }
                } else {
                    getPermission()
                }
            }
        }
        // The blank-sheet action passes the same gate but does not save "tryout".
        requireView().findViewById<LinearLayout>(R.id.createClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one","one_key")
            if (one.isNullOrBlank() || one =="0"){
                ToastUtil.showShort(
                    mContext,
                    "您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }else{
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        createWord()
                    }
                } else {
                    getPermission()
                }
            }
        }

        // Import skips the BackgroundUtils check. The picker accepts any MIME type and one
        // openable item, and its result comes back in onActivityResult.
        requireView().findViewById<LinearLayout>(R.id.inPutClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one","one_key")
            if (one.isNullOrBlank() || one =="0"){
                ToastUtil.showShort(
                    mContext,
                    "您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }else{
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    // 启动
                    this.startActivityForResult(intent, 1)
                } else {
                    getPermission()
                }
            }
        }
    }

    /**
     * Request code 30 and the rationale text are handed to EasyPermissions, which shows the dialog
     * and asks for the permissions.
     */
    private fun getPermission() {
        EasyPermissions.requestPermissions(
            PermissionRequest
                .Builder(this, 30, *App.mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .build())
    }

    /**
     * The job is tied to the view's lifecycle, so it is cancelled when the view is destroyed.
     * Clearing all three lists first keeps a reload from adding a second copy of the items.
     */
    private fun initData(fileName:String) = viewLifecycleOwner.lifecycleScope.launch {
        dataArray.clear()
        ossNameArray.clear()
        ossImgArray.clear()
        // The listing runs off the main thread; the rest runs on it once the listing returns.
        val ossList = withContext(Dispatchers.IO) { App.ossClouds.obtainList("public/Excel/${fileName}") }.toMutableList()
        LogUtils.e("toMutableList======$ossList")
        for (ossName in ossList) {
            // The last path segment is the entry's name: "public/Excel/首页精选/a.xlsx" gives
            // "a.xlsx". A key ending in "/" gives "" and is skipped.
            val strings = ossName.split("/")
            val name = strings[strings.size - 1]
            if (name.isNotEmpty()) {
                // The test is a substring test, so "xls" also matches every ".xlsx" name. The
                // second test in the condition never changes the result.
                if (name.contains("xls") || name.contains("xlsx")) {
                    ossNameArray.add(name)
                }
                // Image detection looks at the full key, not the name. A URL from obtainTemporary
                // is stored, not the key.
                if (ossName.contains("jpg") || ossName.contains("jpeg") || ossName.contains("png")) {
                    ossImgArray.add(App.ossClouds.obtainTemporary(ossName))
                }
            }
        }
        // Spreadsheet names and preview URLs are paired by index, so the listing must hold one
        // preview image per spreadsheet, in the same order. The nth sheet gets the nth image, and
        // a sheet past the last image gets none.
        for (count in ossNameArray.indices) {
            val modeBean = ModeBean()
            modeBean.title = ossNameArray[count]
            modeBean.cover = ossImgArray.getOrElse(count) { "" }
            dataArray.add(modeBean)
        }
        // The whole list is redrawn, because it was cleared and rebuilt.
        dataAdapter.notifyDataSetChanged()
    }

    /**
     * A new OkHttpClient is made for each call. enqueue runs the request off the main thread and
     * calls back on OkHttp's worker thread.
     */
    private fun openExcelMode(path : String,name :String){
        loadDialog?.show()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(
            Request.Builder()
                .post(
                    FormBody.Builder()
                        .add("ossFileUrl", path)
                        .add("_w_userid", MathUtils.getBlueId(mContext))
                        .build()
                )
                .url("https://office-service.example/wps/v1/3rd/file/getUrl")
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                // The dialog is closed on failure too, so it never stays up after a failed
                // request.
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }
            override fun onResponse(call: Call, response: Response) {
                // The URL is the parsed BodyBean's redirect_url; an answer without one fails the
                // request.
                val url = (bodyBeanOf(response, response.body!!.string())
                    ?: return onFailure(call, IOException("HTTP ${response.code}"))).redirect_url
                // Same endpoint and form as createWord and openExcel; only the key and the title
                // differ.
                loadDialog?.cancel()
                WebActivity.startActivity(mContext,url,name)
            }
        })
    }

    /**
     * This list is filled in step with ossNameArray, and the two are paired by index in initData.
     */
    private val ossImgArray = ArrayList<String>()
    private val ossNameArray = ArrayList<String>()
    /**
     * This is the fixed folder under public/Excel that initData lists and that the template keys
     * point into.
     */
    private var fileName = "首页精选"
    /**
     * This holds the storage key of the last successful upload. openExcel sends it instead of its
     * own argument.
     */
    private var path = ""
    private var loadDialog: Dialog? = null
    private var dataArray = ArrayList<ModeBean>()
    private lateinit var dataAdapter : RecyclerAdapter<ModeBean>

    /**选择文件，并上传至oss*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is handled on the UI thread; only the upload is moved to a worker thread.
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any successful result is treated as a file pick.
        if (resultCode == Activity.RESULT_OK) {
            // 获得文件后，获取其Uri
            val uri: Uri? = data?.data
            // A RESULT_OK with no Uri gives no feedback.
            if (uri != null) {
                try {
                    // The File is built only to take the name's last segment as the upload name.
                    // The content itself is read through contentResolver.
                    val name = SaveUtils.displayName(mContext, uri)
                    // File(name).name keeps only the last segment: "docs/a.xls" gives "a.xls". The
                    // result is the upload name and the title.
                    val file = File(name)
                    // The extension check is a case-sensitive substring match on that name, in
                    // upper or lower case.
                    if (name.contains("XLS") || name.contains("XLSX")|| name.contains("xlsx")|| name.contains("xls")) {
                        // Reading and uploading block, so they run on a plain thread outside the
                        // fragment lifecycle.
                        Thread {
                            try {
                                // When openInputStream returns null, the !! below throws, and the
                                // catch shows the upload-failed toast.
                                val openInputStream = mContext.contentResolver.openInputStream(uri)
                                val key =
                                    "user/" + MathUtils.getBlueId(mContext) + "/" + file.name
                                val success = App.ossClouds.upLoading(
                                    key,
                                    openInputStream!!.use { toByteArray(it) }
                                )
                                // If the upload does not succeed, the user is told so.
                                if (success) {
                                    // path is set on the UI thread just before openExcel reads it.
                                    // If the fragment is no longer attached to an activity,
                                    // nothing happens.
                                    activity?.runOnUiThread {
                                        path = key
                                        openExcel(file.name)
                                    }
                                } else {
                                    ToastUtil.showShort(mContext, "上传失败，请稍候再试")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ToastUtil.showShort(mContext, "上传失败，请稍候再试")
                            }
                        }.start()
                    }else {
                        // The file has no upload and no request when its name fails the extension
                        // check.
                        ToastUtil.showShort(mContext, "请选择excel文件")
                    }
                }catch (e: Exception) {
                    ToastUtil.showShort(mContext, "上传失败，请稍候再试")
                }
            }
        } else {
            ToastUtil.showShort(mContext, "请选择文件")
        }
    }


    /**
     * The blank sheet is the shared key "public/xlsx_empty.xlsx"; the page is titled "新建Excel".
     */
    private fun createWord(){
        loadDialog!!.show()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(
            Request.Builder()
                .post(
                    FormBody.Builder()
                        .add("ossFileUrl", "public/xlsx_empty.xlsx")
                        .add("_w_userid", MathUtils.getBlueId(mContext))
                        .build()
                )
                .url("https://office-service.example/wps/v1/3rd/file/getUrl")
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog!!.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            override fun onResponse(call: Call, response: Response) {
                // When bodyBeanOf gives null, control goes to onFailure with an IOException naming
                // the HTTP status, so the dialog is closed and the toast shown.
                val bodyBean = bodyBeanOf(response, response.body!!.string())
                    ?: return onFailure(call, IOException("HTTP ${response.code}"))
                loadDialog!!.cancel()
                WebActivity.startActivity(mContext,bodyBean.redirect_url,"新建Excel")
            }
        })
    }


    /**
     * Copies the stream in reads of up to 4096 bytes until read returns -1. A 10,000-byte file
     * takes reads of 4096, 4096 and 1808 bytes and returns all 10,000. An empty stream returns an
     * empty array.
     */
    fun toByteArray(input: InputStream): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024 * 4)
        var n = 0
        while (-1 != input.read(buffer).also { n = it }) {
            byteArrayOutputStream.write(buffer, 0, n)
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * The key sent is the path field set after upload; name serves only as the page title.
     */
    private fun openExcel(name :String){
        loadDialog!!.show()
        SPUtil.save(mContext, "tryout", "", "1")
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(
            Request.Builder()
                .post(
                    FormBody.Builder()
                        .add("ossFileUrl", path)
                        .add("_w_userid", MathUtils.getBlueId(mContext))
                        .build()
                )
                .url("https://office-service.example/wps/v1/3rd/file/getUrl")
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog!!.dismiss()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }
            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so the string is kept for both the log and
                // bodyBeanOf.
                val result = response.body!!.string()
                LogUtils.e("res=========$result")
                val url = (bodyBeanOf(response, result)
                    ?: return onFailure(call, IOException("HTTP ${response.code}"))).redirect_url
                // Here the dialog is dismissed rather than cancelled; either way it is gone before
                // WebActivity starts.
                loadDialog!!.dismiss()
                WebActivity.startActivity(mContext,url,name)
            }
        })
    }
}
