/*
 * Hosts eight fragment pages in a ViewPager2 with swiping turned off, so pages change only through
 * the eight tab radio buttons. initView fills viewPagerArray with one instance of each fragment
 * class. It then attaches a FragmentStateAdapter that takes its page count from that list and
 * builds pages from the classes in it. initClick wires each tab to its page index and a text
 * button to SelectActivity. The list order and the tab order must match, since tabClick1 maps to
 * index 0 and tabClick8 to index 7.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.fragments.BaseFragment
import com.selvarex.excel.fragments.FinanceFrg
import com.selvarex.excel.fragments.HomePaPeFrg
import com.selvarex.excel.fragments.MarKetFrg
import com.selvarex.excel.fragments.PerforManceFrg
import com.selvarex.excel.fragments.PersonnelFrg
import com.selvarex.excel.fragments.PlanFrg
import com.selvarex.excel.fragments.ScheduleFrg
import com.selvarex.excel.fragments.WorkFrg
import com.selvarex.excel.net.Api
import android.widget.RadioButton
import android.widget.TextView

class MoreActivity : BaseActivity() {

    /**
     * One fragment per page, in display order. The instances serve only as class templates for
     * createFragment, and the list size is the page count, so adding or removing an entry changes
     * both the pages and the tab mapping.
     */
    var viewPagerArray = ArrayList<BaseFragment>()

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MoreActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_more_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initClick()
    }

    private fun initView(){
        ImmersionBar.with(this).init()
        setStatusBar()
        viewPagerArray.add(HomePaPeFrg())
        viewPagerArray.add(MarKetFrg())
        viewPagerArray.add(WorkFrg())
        viewPagerArray.add(PlanFrg())
        viewPagerArray.add(ScheduleFrg())
        viewPagerArray.add(PerforManceFrg())
        viewPagerArray.add(PersonnelFrg())
        viewPagerArray.add(FinanceFrg())


        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false //禁止滑动
        // Built with the activity, the adapter keeps its fragments in this activity's fragment
        // manager and ties them to its lifecycle.
        findViewById<ViewPager2>(R.id.viewPager).adapter = object :
            FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // A new fragment of the class held in the list for the position, as the adapter
                // may ask again for a page it has removed.
                return viewPagerArray[position].javaClass.newInstance()
            }

            // Follows the list, so this is 8 with the entries added above.
            override fun getItemCount(): Int {
                return viewPagerArray.size
            }

        }
    }


    private fun initClick(){
        // Opens SelectActivity on top of this screen; the pager keeps its current page.
        findViewById<TextView>(R.id.selClick).setOnClickListener {
            SelectActivity.startActivity(mContext)
        }

        // Passing true animates the switch instead of jumping straight to the page.
        findViewById<RadioButton>(R.id.tabClick1).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, true)
        }
        findViewById<RadioButton>(R.id.tabClick2).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, true)
        }
        findViewById<RadioButton>(R.id.tabClick3).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, true)
        }
        findViewById<RadioButton>(R.id.tabClick4).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(3, true)
        }
        findViewById<RadioButton>(R.id.tabClick5).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(4, true)
        }
        findViewById<RadioButton>(R.id.tabClick6).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(5, true)
        }
        findViewById<RadioButton>(R.id.tabClick7).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(6, true)
        }
        findViewById<RadioButton>(R.id.tabClick8).setOnClickListener {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(7, true)
        }
    }

    /**
     * No Api is supplied for this screen; it makes no requests of its own.
     */
    override fun onApiCreate(): Api? {
        return null
    }
}
