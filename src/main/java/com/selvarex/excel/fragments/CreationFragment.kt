/*
 * Builds a tabbed screen where a fixed list of seven titles labels the tabs and a ViewPager2 shows
 * one fragment page per title. initView fills the tabs, then builds a parallel list of page
 * fragments, then attaches an adapter and a TabLayoutMediator. Both lists are indexed by page
 * position, so they must keep the same order and length.
 */
package com.selvarex.excel.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selvarex.excel.R
import com.selvarex.excel.net.Api

class CreationFragment : BaseFragment() {
    /**
     * Tab titles indexed by page position; entry n names the page built from tabArray entry n.
     */
    private val tabList = arrayOf(
        "精选",
        "产品销售",
        "办公",
        "工作计划",
        "日程",
        "绩效考核",
        "行政人事"
    )
    /**
     * These instances serve only as class templates for the adapter, and the list size sets the
     * page count.
     */
    var tabArray = ArrayList<BaseFragment>()
    override fun getLayoutId(): Int = R.layout.frg_template_layout

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        val tabLayout: TabLayout = requireView().findViewById(R.id.tabLayout)
        for (i: String in tabList) {
            tabLayout.addTab(tabLayout.newTab().setText(i))
        }
        // A transparent ripple color means pressing a tab shows no ripple.
        tabLayout.tabRippleColor = ColorStateList.valueOf(
            ContextCompat.getColor(mContext, R.color.transparent)
        )
        tabArray.add(HomePaPeFrg())
        tabArray.add(MarKetFrg())
        tabArray.add(WorkFrg())
        tabArray.add(PlanFrg())
        tabArray.add(ScheduleFrg())
        tabArray.add(PerforManceFrg())
        tabArray.add(PersonnelFrg())

        val viewPager: ViewPager2 = requireView().findViewById(R.id.viewPager)
        viewPager.adapter = object : androidx.viewpager2.adapter.FragmentStateAdapter(this) {
            override fun createFragment(position: Int): BaseFragment {
                // A new fragment of the class held in the list for the position, as the adapter
                // may ask again for a page it has removed.
                return tabArray[position].javaClass.newInstance()
            }

            override fun getItemCount(): Int {
                return tabArray.size
            }
        }
        // Once attached, the tabs follow the adapter's pages, and each tab's text comes from
        // tabList at the same position.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabList[position]
        }.attach()
    }

    private fun initData() {}
    override fun onApiCreate(): Api? = null
}
