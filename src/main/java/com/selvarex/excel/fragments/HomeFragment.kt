/*
 * Shows the home screen: a two-column grid of six fixed templates, plus buttons to create a new
 * workbook, import one from the device, or open a longer list. Every handler first checks the
 * stored "one" flag, and the create, import and template actions also require the permissions in
 * App.mPermission. Each path that opens a workbook works the same way: it sends a form POST with
 * an object path and the MathUtils.getBlueId value to one endpoint, parses the reply with
 * bodyBeanOf, and passes the returned URL to WebActivity along with a title. An import first
 * uploads the picked bytes under a per-user path, stores that path in the path field, and then
 * calls openExcel, which reads the field.
 */
package com.selvarex.excel.fragments

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.activitys.MoreActivity
import com.selvarex.excel.activitys.WebActivity
import com.selvarex.excel.beans.bodyBeanOf
import com.selvarex.excel.beans.HomeBean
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

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.frg_home_layout

    override fun onApiCreate(): Api? = null

    /**
     * The order matters: initView creates homeAdapter, which initData notifies, so swapping the
     * two calls would read the lateinit before it is set and throw.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private lateinit var homeAdapter: RecyclerAdapter<HomeBean>
    /**
     * Built in initView, shown before each request and closed in that request's callbacks; the !!
     * uses elsewhere depend on initView having run first.
     */
    var loadDialog: Dialog? = null

    @SuppressLint("ResourceType")
    private fun initView() {
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)

        //列表
        homeAdapter = object : RecyclerAdapter<HomeBean>(homeList) {
            override fun bindData(holder: RecyclerViewHolder, homeBean: HomeBean, position: Int) {
                //图片
                val imgView: ImageView = holder.findViewById(R.id.adapterImg)
                // For these entries, img holds a drawable resource id set in initData, and Glide
                // loads that resource into the tile.
                Glide.with(mContext).load(homeBean.img).into(imgView)
                //标题
                holder.setText(R.id.adapterTitle, homeBean.title)
            }

            override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_home
        }
        //设置一行2个
        RecyUtils.setRyLaSpanCount(requireView().findViewById(R.id.recyclerView), mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = homeAdapter

        homeAdapter.setOnItemClickListener { view, position ->
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (!one.isNullOrBlank() && one != "0") {
                //判断权限
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    //申请后台运行权限
                    if (JudgeUtils.BackgroundUtils(mContext)) {
                        SPUtil.save(mContext, "tryout", "", "1")
                        // The path is the fixed prefix plus the tile title, so tapping the third
                        // tile sends "public/Excel/首页精选/维修报价单.xls" as ossFileUrl.
                        val path = "public/Excel/首页精选/" + homeList[position].title
                        openExcelMode(path, homeList[position].title)
                    }
                } else getPermission()
            }else{
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }
        }

        //新建excel文档
        requireView().findViewById<ImageView>(R.id.createClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (!one.isNullOrBlank() && one != "0") {
                //判断权限
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    createWord()
                } else getPermission()
            }else{
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }

        }

        //导入excel文档
        requireView().findViewById<ImageView>(R.id.inPutClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (!one.isNullOrBlank() && one != "0") {
                //判断权限
                if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                    // This opens the system picker for a single openable item of any type; the
                    // result comes back in onActivityResult, where the name is filtered for Excel.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"    //搜索所有文件
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    startActivityForResult(intent, 1)
                } else getPermission()
            }else{
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }
        }

        //查看更多excel文档
        requireView().findViewById<TextView>(R.id.moreClick).setOnClickListener {
            val one = SPUtil.getString(mContext, "one", "one_key")
            if (!one.isNullOrBlank() && one != "0") {
                // The dialog is dismissed right after startActivity returns, so it stays up only
                // while the launch call runs.
                loadDialog!!.show()
                MoreActivity.startActivity(mContext)
                loadDialog!!.dismiss()
            }else{
                ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            }

        }
    }

    /** 获取权限 */
    private fun getPermission() {
        // This asks for every permission in App.mPermission behind a rationale dialog; the caller
        // returns without running its action.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, 0x001e, *App.mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .build()
        )
    }

    /** 新建excel文档 */
    private fun createWord() {
        loadDialog!!.show()
        // The request is built on the IO dispatcher, but enqueue runs it on OkHttp's own threads,
        // so this coroutine ends as soon as the call is queued.
        lifecycleScope.launch(Dispatchers.IO) {
            val okHttpClient = OkHttpClient()
            val formBody = FormBody.Builder()
                .add("ossFileUrl", "public/xlsx_empty.xlsx")
                .add("_w_userid", MathUtils.getBlueId(mContext))
                .build()

            val request: Request = Request.Builder()
                .post(formBody)
                .url("https://backend.example/wps/v1/3rd/file/getUrl")
                .build()

            //Enqueue
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.e("请求失败....+ e===" + e.message)
                    loadDialog!!.cancel()
                    ToastUtil.showShort(mContext, "请求失败，请稍候再试")
                }

                override fun onResponse(call: Call, response: Response) {
                    // The response body can be read only once, and string() reads all of it
                    // into memory, here on OkHttp's background thread.
                    val res = response.body!!.string()
                    // A null from bodyBeanOf is sent to onFailure with the HTTP code, so a bad
                    // reply cancels the dialog and shows the same toast as a network error.
                    val bodyBean = bodyBeanOf(response, res) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                    // The dialog and the Activity start are moved to the main thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        loadDialog!!.cancel()
                        WebActivity.startActivity(mContext, bodyBean.redirect_url, "新建Excel")
                    }
                }
            })
        }
    }

    /**
     * Filled once by initData; the click handler indexes it by adapter position.
     */
    private val homeList = ArrayList<HomeBean>()

    private fun initData() {
        homeList.add(HomeBean(R.drawable.home_img1, "活动策划表-流程进度表.xlsx", ""))
        homeList.add(HomeBean(R.drawable.home_img2, "工程结算单excel模板.xls", ""))
        homeList.add(HomeBean(R.drawable.home_img3, "维修报价单.xls", ""))
        homeList.add(HomeBean(R.drawable.home_img4, "会计专员excel简历表格模板.xls", ""))
        homeList.add(HomeBean(R.drawable.home_img5, "市场营销-3年以上.xlsx", ""))
        // This adds six entries, each with an empty third argument; the notify call below makes
        // them appear in the grid.
        homeList.add(HomeBean(R.drawable.home_img6, "594394c4671a6.xls", ""))

        homeAdapter.notifyDataSetChanged()
    }

    /**
     * Holds the object path of the last upload; the upload thread sets it on the UI thread just
     * before calling openExcel, which posts it as ossFileUrl.
     */
    private var path = ""
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //支持Excel
        if (resultCode == RESULT_OK) {
            if (data?.data != null) {
                try {
                    val uri = data.data
                    // The File is used only for the last segment of the picked name.
                    val name = SaveUtils.displayName(mContext, uri!!)
                    val file = File(name)
                    // The match is on substrings of that name, so any name containing "xls" in
                    // either case passes, wherever it appears. Any other name shows a toast and
                    // returns before anything is uploaded.
                    when {
                        name.contains("XLS") ->{}
                        name.contains("XLSX") ->{}
                        name.contains("xlsx") ->{}
                        name.contains("xls") ->{}
                        else ->{
                            ToastUtil.showShort(mContext, "请选择excel文件")
                            return
                        }
                    }
                    // Reading and uploading block, so they run on a plain thread. Only the success
                    // step is posted to the UI thread, through activity?, which skips it if the
                    // fragment has no activity.
                    Thread {
                        val contentResolver: ContentResolver = mContext.contentResolver
                        try {
                            val inputStream = contentResolver.openInputStream(uri)
                            // The object key is built from the user id and the picked name: for
                            // example, id abc and file budget.xlsx give "user/abc/budget.xlsx".
                            val localPath = "user/" + MathUtils.getBlueId(mContext) + "/" + file.name
                            //上传阿里云
                            if (App.ossClouds.upLoading(localPath, inputStream!!.use { toByteArray(it) })) {
                                activity?.runOnUiThread {
                                    path = localPath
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
                } catch (e: Exception) {
                    ToastUtil.showShort(mContext, "上传失败，请稍候再试")
                }
            }
        } else {
            ToastUtil.showShort(mContext, "请选择文件")
        }
    }

    /**
     * Requests a viewer URL for a template path; the title becomes the WebActivity title.
     */
    private fun openExcelMode(path: String, title: String) {
        loadDialog?.show()
        val okHttpClient = OkHttpClient()
        val formBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request: Request = Request.Builder()
            .post(formBody)
            .url("https://backend.example/wps/v1/3rd/file/getUrl")
            .build()

        //Enqueue
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog?.cancel()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            // As in the other callbacks, the body is read in full once, and a null parse result is
            // treated as a failure.
            override fun onResponse(call: Call, response: Response) {
                val body = response.body!!.string()
                // Destructuring takes the third component of BodyBean as the URL passed to
                // WebActivity; an answer without one fails the request.
                val (_, _, url) = bodyBeanOf(response, body) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                //开启新Activity
                loadDialog?.cancel()
                WebActivity.startActivity(mContext, url, title)
            }
        })
    }

    /**
     * The object path comes from the path field, not from a parameter, so the caller must set it
     * first; name only titles the page. Like a template tap, this also saves "tryout" as "1".
     */
    private fun openExcel(name: String) {
        loadDialog!!.show()
        SPUtil.save(mContext, "tryout", "", "1")
        val okHttpClient = OkHttpClient()
        val formBody = FormBody.Builder()
            .add("ossFileUrl", path)
            .add("_w_userid", MathUtils.getBlueId(mContext))
            .build()

        val request: Request = Request.Builder()
            .post(formBody)
            .url("https://backend.example/wps/v1/3rd/file/getUrl")
            .build()

        //Enqueue
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("请求失败....+ e===" + e.message)
                loadDialog!!.dismiss()
                ToastUtil.showShort(mContext, "请求失败，请稍候再试")
            }

            override fun onResponse(call: Call, response: Response) {

                val res = response.body!!.string()
                // The raw reply is logged before it is parsed.
                LogUtils.e("res=========$res")
                val (_, _, url) = bodyBeanOf(response, res) ?: return onFailure(call, IOException("HTTP ${response.code}"))
                //开启新Activity
                loadDialog!!.dismiss()
                WebActivity.startActivity(mContext, url, name)
            }

        })
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, so a 10000-byte file takes
     * reads of 4096, 4096 and 1808. The input is left open for the caller to close.
     */
    fun toByteArray(input: InputStream): ByteArray {
        val buffer = ByteArrayOutputStream()
        val data = ByteArray(1024 * 4)
        var count: Int
        while (input.read(data).also { count = it } != -1) {
            buffer.write(data, 0, count)
        }
        return buffer.toByteArray()
    }
}
