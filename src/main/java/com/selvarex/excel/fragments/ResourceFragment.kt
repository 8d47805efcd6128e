/*
 * Lists the current user's spreadsheet files found under "user/<getBlueId>" through App.ossClouds
 * and lets each one be deleted or downloaded from a bottom sheet. viewCreated builds the adapter
 * and refresh listener before the first load. onResume scrolls to the top and triggers
 * autoRefresh, whose listener empties the list and calls initData again. initData fetches names on
 * the IO dispatcher, keeps only spreadsheet paths in userFileList, notifies the adapter and swaps
 * between the list and the empty layout.
 */
package com.selvarex.excel.fragments

import android.app.Dialog
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.apkfuns.logutils.LogUtils
import com.selvarex.excel.App
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.MathUtils
import com.selvarex.excel.utils.RecyUtils
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder
import com.selvarex.excel.utils.dialog.PopUpDialog
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class ResourceFragment:BaseFragment() {

    /**
     * Holds full object paths, not bare names. The same list is handed to the adapter at
     * construction and is only cleared and refilled in place, by initData and the refresh
     * listener.
     */
    private val userFileList= arrayListOf<String>()

    /**
     * Created in initView and shown only while a download runs. The download path dereferences it
     * with !!, so initView must have run first.
     */
    var loadDialog: Dialog? = null

    /**
     * Assigned in initView; initData calls notifyDataSetChanged on it, so viewCreated runs
     * initView before initData.
     */
    private lateinit var fileAdapter: RecyclerAdapter<String>


    private fun initView() {

        // One centered loading dialog is built here and reused for every download.
        loadDialog= PopUpDialog.btmMatchLog(mContext,R.layout.popup_load,Gravity.CENTER)

        fileAdapter =
            object : RecyclerAdapter<String>(userFileList) {
                override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_collect
                override fun bindData(holder: RecyclerViewHolder, item: String, position: Int) {

                    // The last path segment becomes the shown name, e.g. "user/42/report.xlsx"
                    // gives "report.xlsx".
                    val name=item.split("/")
                    holder.setText(R.id.item_name,name[name.size-1])
                    val editClick=holder.findViewById<View>(R.id.edit_click)
                    // Each click builds a new bottom sheet dialog with its own close, delete and
                    // download handlers.
                    editClick.setOnClickListener {

                        val popUpDialog=PopUpDialog.btmMatchLog(mContext, R.layout.operation_layout,Gravity.BOTTOM)
                        popUpDialog.show()

                        popUpDialog.findViewById<View>(R.id.close_click).setOnClickListener {
                            popUpDialog.dismiss()
                        }

                        popUpDialog.findViewById<View>(R.id.delete_click).setOnClickListener {
                            // The stored value under "one"/"one_key" must be non-blank and not
                            // "0". Otherwise a short toast is shown and nothing else happens; the
                            // download handler repeats the same check.
                            val one = SPUtil.getString(mContext, "one", "one_key")
                            if (one.isNullOrBlank() || one=="0") {

                                ToastUtil.showShort(mContext,"您不同意用户协议与隐私政策，部分功能无法使用")
                                return@setOnClickListener

                            }

                            LogUtils.e(item)

                            // The delete runs off the main thread. On success, initData reloads
                            // at once and autoRefresh then reloads the list again through the
                            // refresh listener.
                            viewLifecycleOwner.lifecycleScope.launch {
                                // deleteFile's Boolean result decides the reload; on false nothing
                                // is shown and the list is left as is.
                                if(withContext(Dispatchers.IO) { App.ossClouds.deleteFile(item) }){
                                   initData()
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
                                }
                            }
                            // The sheet closes at once, before the launched delete has finished.
                            popUpDialog.dismiss()
                        }

                        popUpDialog.findViewById<View>(R.id.download_click).setOnClickListener {
                            val one = SPUtil.getString(mContext, "one", "one_key")
                            if (one.isNullOrBlank() || one=="0") {

                                ToastUtil.showShort(mContext,"您不同意用户协议与隐私政策，部分功能无法使用")
                                return@setOnClickListener

                            }

                            // The download starts only when every permission in App.mPermission is
                            // granted.
                            if (EasyPermissions.hasPermissions(mContext, *App.mPermission)) {
                                popUpDialog.dismiss()
                                loadDialog!!.show()
                                // This coroutine uses the fragment's lifecycleScope, not
                                // viewLifecycleOwner's as initData and delete do.
                                lifecycleScope.launch {
                                    val file= File(App.outPutPath)
                                    if(!file.isDirectory){ file.mkdir() }
                                    // After a one-second pause, the media scanner is asked to
                                    // index the output folder path, and only then does the
                                    // download start.
                                    delay(1000)
                                    MediaScannerConnection.scanFile(mContext, arrayOf(file.absolutePath),null,null)
                                    val split=item.split("/")
                                  val downloaded= withContext(Dispatchers.IO){
                                        // The target is the output folder plus the last path
                                        // segment, e.g. "user/42/a.xls" is saved as
                                        // "<outPutPath>/a.xls".
                                        App.ossClouds.download(item,"${App.outPutPath}/${split[split.size-1]}")
                                    }

                                    if(downloaded){
                                        ToastUtil.showShort(mContext,"已保存至${App.outPutPath}")
                                    }else{
                                        ToastUtil.showShort(mContext,"下载失败，请稍候再试")
                                    }

                                    // The loading dialog is dismissed after either outcome, once
                                    // the toast has been shown.
                                    loadDialog!!.dismiss()
                                }

                            } else {
                                // With a permission missing, the download is not started;
                                // EasyPermissions asks with request code 30 and shows the
                                // rationale with confirm and cancel buttons.
                                EasyPermissions.requestPermissions(
                                    PermissionRequest.Builder(
                                        this@ResourceFragment,
                                        30,
                                        *App.mPermission
                                    )
                                        .setRationale("使用该功能需要给予必要权限")
                                        .setPositiveButtonText("确定")
                                        .setNegativeButtonText("取消")
                                        .build()
                                )
                            }

                        }

                    }
                }

            }


        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            RecyUtils.setRyLayoutManagerVer(this, this@ResourceFragment.mContext)
            adapter = fileAdapter
        }

        fileAdapter.setOnItemClickListener { _, _ ->

        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            // Clearing and notifying first means the old rows vanish before the new listing
            // arrives.
            setOnRefreshListener{
                userFileList.clear()
                // The list stays empty until the listing answers, so the adapter is told at once.
                fileAdapter.notifyDataSetChanged()
                initData()
                // The refresh is finished right away, before the listing that initData started
                // answers.
                it.finishRefresh()
            }
        }

    }

    /**
     * Returns the launched Job. Because it runs in the view lifecycle scope, it is cancelled when
     * the view is destroyed, so the requireView calls below only run while the view exists.
     */
    private fun initData() = viewLifecycleOwner.lifecycleScope.launch {
       LogUtils.e("id==========="+ MathUtils.getBlueId(mContext))
        // The listing runs off the main thread; the list is rebuilt on it once the listing returns.
        val obtainList = withContext(Dispatchers.IO) { App.ossClouds.obtainList("user/${MathUtils.getBlueId(mContext)}" ) }
        userFileList.clear()
        obtainList.forEach {
            // The match is a case-sensitive substring test anywhere in the path. For example,
            // "a.XLS" and "b.xlsx" are kept, while "c.Xls" and "d.csv" are dropped.
            if(it.contains(".xls")||it.contains(".xlsx")||it.contains(".XLSX")||it.contains(".XLS")) userFileList.add(it)
        }

        fileAdapter.notifyDataSetChanged()

        // With at least one file, the refreshable list is shown. With none, the empty layout
        // replaces it and the refresh layout is set to GONE.
        if(userFileList.size>=1){
            requireView().findViewById<ConstraintLayout>(R.id.nullLayout).visibility=View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility=View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.nullLayout).visibility=View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility=View.GONE
        }

    }

    override fun getLayoutId(): Int = R.layout.act_document_layout

    override fun onApiCreate(): Api?  = null

    /**
     * The order matters: initData needs fileAdapter, which only initView assigns.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        // Fires the refresh listener, so every resume reloads the list. On the first show this
        // comes on top of the load already started in viewCreated.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()

    }


}
