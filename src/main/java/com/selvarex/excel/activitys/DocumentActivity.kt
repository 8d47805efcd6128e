/*
 * Lists the current user's spreadsheet files stored in App.ossClouds and lets each one be deleted
 * or downloaded to App.outPutPath. The listing lives in userFileList, is rebuilt by initData on
 * the main thread after an IO call, and is shown through fileAdapter. Pull-to-refresh, onResume
 * (via autoRefresh) and a successful delete all lead to initData running again. The empty layout
 * replaces the refresh layout whenever the listing has no matching file.
 */
package com.selvarex.excel.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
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
import com.selvarex.lib_base.utils.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentActivity:BaseActivity(){
    override fun onApiCreate(): Api? {
        return null
    }

    /**
     * Loading indicator, created in initView and shown only while a download runs.
     */
    private var loadDialog: Dialog? = null
    private val userFileList = arrayListOf<String>()
    /**
     * Assigned in initView, which onBaseCreate runs before initData, so initData can rely on it.
     */
    private lateinit var fileAdapter: RecyclerAdapter<String>

    companion object {
        fun startActivity(context: Context) {
            val starter = Intent(context, DocumentActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        loadDialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_load, Gravity.CENTER)
        fileAdapter = object: RecyclerAdapter<String>(userFileList){
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_collect
            }
            // Only the last path segment is shown, e.g. "user/42/sales.xls" displays as
            // "sales.xls"; a path without a slash is shown whole.
            override fun bindData(holder: RecyclerViewHolder, item: String, position: Int) {
                val split = item.split(Regex("/"))
                holder.setText(R.id.item_name,split[split.size-1])
                // Each edit tap builds a new bottom dialog that offers close, delete and download
                // for this row's full path.
                holder.findViewById<View>(R.id.edit_click).setOnClickListener {
                    val dialog = PopUpDialog.btmMatchLog(mContext, R.layout.operation_layout, Gravity.BOTTOM)
                    dialog.show()
                    dialog.findViewById<View>(R.id.close_click).setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.findViewById<View>(R.id.delete_click).setOnClickListener {
                        LogUtils.e(item)
                        // The delete runs off the main thread; the list reloads only when it
                        // returns true. The dialog closes either way.
                        lifecycleScope.launch {
                            if(withContext(Dispatchers.IO) { App.ossClouds.deleteFile(item) }){
                                initData()
                                findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
                            }
                        }
                        dialog.dismiss()
                    }
                    // Downloads on a plain background thread into App.outPutPath under the same
                    // file name. It then switches back to the UI thread to toast the outcome and
                    // hide the loading dialog.
                    dialog.findViewById<View>(R.id.download_click).setOnClickListener {
                        val split1 = item.split(Regex("/"))
                        loadDialog?.show()
                        Thread {
                            val download =
                                App.ossClouds.download(item, App.outPutPath + "/" + split1[split1.size - 1])
                            runOnUiThread {
                                if (download) {
                                    ToastUtil.showShort(mContext,"已保存至" + App.outPutPath)
                                } else {
                                    ToastUtil.showShort(mContext,"下载失败，请稍候再试")
                                }
                                loadDialog?.dismiss()
                            }
                        }.start()
                        dialog.dismiss()
                    }
                }
            }
        }
        RecyUtils.setRyLayoutManagerVer(findViewById(R.id.recyclerView), mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = fileAdapter
        fileAdapter.setOnItemClickListener { view, position ->
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            userFileList.clear()
            // The list stays empty until the listing answers, so the adapter is told at once.
            fileAdapter.notifyDataSetChanged()
            initData()
            // finishRefresh runs right after initData returns, before the listing it started
            // answers.
            it.finishRefresh()
        }
    }

    /**
     * Returns the launched Job. The list is cleared only after the listing returns, so when
     * initData is called directly the old rows stay visible until then.
     */
    private fun initData() = lifecycleScope.launch {
        // The listing runs off the main thread; the list is rebuilt on it once the listing returns.
        val obtainList = withContext(Dispatchers.IO) {
            // Files are looked up under the prefix "user/" plus the value of
            // MathUtils.getBlueId(mContext).
            App.ossClouds.obtainList("user/" + MathUtils.getBlueId(mContext))
        }
        userFileList.clear()
        for (i in obtainList){
            // Any path containing ".xls" is kept, and that test already matches ".xlsx" names such
            // as "a.xlsx" as well as names like "a.xls.bak".
            if(i.contains(".xls") || i.contains(".xlsx")){
                userFileList.add(i)
            }
        }
        fileAdapter.notifyDataSetChanged()
        // With zero matches the empty-state layout is shown and the refresh layout is hidden; one
        // or more matches reverses this.
        if (userFileList.size >= 1) {
            findViewById<ConstraintLayout>(R.id.nullLayout).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.nullLayout).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.GONE
        }
    }

    /**
     * Each return to the screen scrolls to the top and triggers the refresh listener, which clears
     * and reloads the list.
     */
    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_document_layout
    }

}
