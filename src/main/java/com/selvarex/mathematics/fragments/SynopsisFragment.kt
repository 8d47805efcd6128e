package com.selvarex.mathematics.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.selvarex.excel.R
import com.selvarex.excel.beans.PlayDetailBean
import com.selvarex.excel.fragments.BaseFragment
import com.selvarex.excel.net.Api
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp

import kotlin.random.Random

class SynopsisFragment(): BaseFragment() {
    // The id is kept in the arguments, so the fragment the system rebuilds after a recreation gets it.
    constructor(broatcastId: String) : this() { arguments = Bundle().apply { putString("broatcastId", broatcastId) } }
    private val broatcastId get() = requireArguments().getString("broatcastId")!!
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // initView runs first, and both steps call requireView(), so they can only run once the
        // view exists.
        initView()
        initData()
    }

    private fun initData() {
        api.playDetail(broatcastId, object :IBaseRequestImp<PlayDetailBean>(){
            override fun onRequestSuccess(playDetailBean: PlayDetailBean) {
                // A reply that comes after the view is gone (the screen left or recreated) is dropped.
                if (view == null) return
                requireView().findViewById<TextView>(R.id.titleTv).text=playDetailBean.name
                requireView().findViewById<TextView>(R.id.titleSynopsisTv).text=playDetailBean.info
                // The lesson count is the size of the materials list, so an empty list shows 0.
                requireView().findViewById<TextView>(R.id.sizeTv).text="共${playDetailBean.materials.size}节课"
            }
        })
    }

    private fun initView() {
        // The learner count is random, from 0 to 1999, and changes each time the view is created.
        requireView().findViewById<TextView>(R.id.numberTv).text="${Random.nextInt(2000)}人已学习"
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_synopsis_layout
    }

}
