/*
 * Shows a horizontal row of recently watched videos, rebuilt from ids saved as JSON, and a
 * three-column grid from two pages of the video list. Loading runs only through the
 * pull-to-refresh listener, which onResume starts with autoRefresh. That listener clears both
 * lists and calls initData. initData increments loads, and each reply compares its captured number
 * with loads, so a reply from an earlier refresh never adds to the refilled lists. Replies are
 * appended in arrival order.
 */
package com.selvarex.excel.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import butterknife.OnClick
import com.google.gson.Gson
import com.selvarex.excel.R
import com.selvarex.excel.beans.HistoryRecordBean
import com.selvarex.excel.beans.PlayBean
import com.selvarex.excel.beans.PlayDetailBean
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.RecyUtils
import com.selvarex.excel.utils.baserecycler.GlideUtils
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.utils.SPUtil
import kotlinx.android.synthetic.main.frg_video_teach_layout.*

class VideoTeachingFrg : BaseFragment() {
    // Feeds historyRecy with one PlayDetailBean per saved history id.
    private lateinit var hisPlayBeanRecyclerAdapter: RecyclerAdapter<PlayDetailBean>
    // Feeds dataRecy with the entries of both list pages.
    private lateinit var playBeanRecyclerAdapter: RecyclerAdapter<PlayBean.DataBean>
    private val hisPlayBeans: ArrayList<PlayDetailBean> = ArrayList()
    private val playBeans: ArrayList<PlayBean.DataBean> = ArrayList()
    /** Counts the loads; a reply to an earlier load than the latest is dropped. */
    private var loads = 0

    // Supplies the playDetail and playList calls.
    override fun onApiCreate() = Api(mContext)


    // Only the views are set up here; data first arrives with the refresh started in onResume.
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initData() {
        // Two quick refreshes take the numbers 1 and 2. When a reply from load 1 arrives, loads is
        // 2, so the reply returns without adding anything.
        val load = ++loads

        val historyList = SPUtil.getString(mContext, "history", "history_key")
        if (!TextUtils.isEmpty(historyList)) {
            // The stored string is parsed as a HistoryRecordBean, and the row stays hidden unless
            // it yields at least one id.
            val historyIdList = Gson().fromJson(historyList, HistoryRecordBean::class.java)?.historyIdList
            if (null != historyIdList && historyIdList.size > 0) {
                historyRecy.visibility = View.VISIBLE
                for (s in historyIdList) {
                    // Each id is a separate request, so the row's order follows the order of the
                    // replies rather than the saved order.
                    api.playDetail(s, object : IBaseRequestImp<PlayDetailBean>() {
                        override fun onRequestSuccess(playDetailBean: PlayDetailBean) {
                            if (load != loads) return
                            hisPlayBeans.add(playDetailBean)
                            hisPlayBeanRecyclerAdapter.notifyDataSetChanged()
                        }
                    })
                }
            } else {
                historyRecy.visibility = View.GONE
            }

        } else {
            historyRecy.visibility = View.GONE
        }

        //加载视频列表
        for (i in 1..2) {
            api.playList(i, object : IBaseRequestImp<PlayBean>() {
                override fun onRequestSuccess(playBean: PlayBean) {
                    if (load != loads) return
                    playBeans.addAll(playBean.data)
                    playBeanRecyclerAdapter.notifyDataSetChanged()
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume returns to the top and reloads everything.
        scrollview!!.scrollTo(0, 0)
        refresh!!.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Becoming visible again only scrolls to the top and does not reload.
            scrollview!!.scrollTo(0, 0)
        }
    }

    private fun initView() {
        hisPlayBeanRecyclerAdapter = object : RecyclerAdapter<PlayDetailBean>(hisPlayBeans) {
            override fun bindData(holder: RecyclerViewHolder, item: PlayDetailBean, position: Int) {
                val img: ImageView = holder.findViewById(R.id.video_img)
                holder.setText(R.id.name_tv, item.name)
                // The relative pic path is appended to the media host.
                GlideUtils.loadRoundCenterImage(img, "https://media.example" + item.pic)
            }

            override fun getLayoutIdType(viewType: Int) = R.layout.adapter_video
        }
        RecyUtils.setRyLayoutManagerHor(historyRecy, mContext)
        historyRecy!!.adapter = hisPlayBeanRecyclerAdapter
        hisPlayBeanRecyclerAdapter.setOnItemClickListener { v: View?, position: Int -> }
        playBeanRecyclerAdapter = object : RecyclerAdapter<PlayBean.DataBean>(playBeans) {
            override fun bindData(holder: RecyclerViewHolder, item: PlayBean.DataBean, position: Int) {
                val img: ImageView = holder.findViewById(R.id.video_img)
                holder.setText(R.id.name_tv, item.name)
                GlideUtils.loadRoundCenterImage(img, "https://media.example" + item.pic)
            }

            override fun getLayoutIdType(viewType: Int) = R.layout.data_video
        }
        // Three columns, against the horizontal history row.
        RecyUtils.setRyLaSpanCount(dataRecy, mContext ,3 )
        dataRecy!!.adapter = playBeanRecyclerAdapter
        playBeanRecyclerAdapter.setOnItemClickListener { v: View?, position: Int -> }
        refresh!!.setOnRefreshListener {
            hisPlayBeans.clear()
            playBeans.clear()
            initData()
            // finishRefresh is called as soon as the requests are sent, before any reply arrives.
            it.finishRefresh()
        }
    }

    // Both link ids are bound, but each branch does nothing yet.
    @OnClick(R.id.more_history_tv, R.id.more_data_tv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.more_history_tv -> {

            }
            R.id.more_data_tv -> {

            }
            else -> {
            }
        }
    }

    override fun getLayoutId() = R.layout.frg_video_teach_layout
}
