/*
 * Hosts a tab screen that swaps four lazily created fragments inside R.id.mainFrg, and it exits
 * only on a second back press. onBaseCreate sets up the status bar, registers the activity with
 * ActivityManager and opens on tab index 1, the CreationFragment, which the homeRb button also
 * selects. Every tab click goes through setFragment, which hides every fragment that exists and
 * then adds or shows one in a single transaction. The mine tab needs a stored token: without one,
 * login opens and the creation tab stays visible.
 */
package com.selvarex.excel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.activitys.BaseActivity
import com.selvarex.excel.activitys.FeedBackActivity
import com.selvarex.excel.activitys.login.LoginActivity
import com.selvarex.excel.fragments.CreationFragment
import com.selvarex.excel.fragments.HomeFragment
import com.selvarex.excel.fragments.MineFragment
import com.selvarex.excel.fragments.ResourceFragment
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.ActivityManager
import com.selvarex.lib_base.utils.SPUtil

class MainActivity:BaseActivity(){
    override fun onApiCreate(): Api {
        return Api(mContext)
    }
    /**
     * Each fragment stays null until its tab is first chosen. After that the same instance is
     * reused through show and hide, so its state survives tab switches.
     */
    private var mCreationFragment: CreationFragment? = null
    private var mHomeFragment:HomeFragment? = null
    private var mMineFragment: MineFragment? = null
    private var mResourceFragment:ResourceFragment? = null

    companion object {
        fun startActivity(context: Context) {
            val starter = Intent(context, MainActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        ActivityManager.addActivity(this)
        setFragment(1)
        initClick()
    }


    private fun initClick() {
        findViewById<TextView>(R.id.feedBackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }

        findViewById<RadioButton>(R.id.homeRb).setOnClickListener {
            setFragment(1)
        }
        // videoRb and shareRb both map to index 2, so they show the same ResourceFragment.
        findViewById<RadioButton>(R.id.videoRb).setOnClickListener {
            setFragment(2)
        }
        findViewById<RadioButton>(R.id.shareRb).setOnClickListener {
            setFragment(2)
        }
        findViewById<RadioButton>(R.id.mineRb).setOnClickListener {
            setFragment(3)

        }
    }

    /**
     * Index 0 shows HomeFragment, 1 CreationFragment, 2 ResourceFragment and 3 MineFragment; any
     * other index just hides everything and commits. Hiding all existing fragments first keeps
     * only one visible, because add and show never hide the others.
     */
    private fun setFragment(indexId: Int) {
        val rTransaction = supportFragmentManager.beginTransaction()
        mHomeFragment?.let { rTransaction.hide(it) }
        mCreationFragment?.let { rTransaction.hide(it) }
        mResourceFragment?.let { rTransaction.hide(it) }
        mMineFragment?.let { rTransaction.hide(it) }
        // Example: tapping mineRb with a null or blank token opens LoginActivity, re-checks homeRb
        // and shows CreationFragment, returning before MineFragment is ever created.
        if(indexId ==3){
            // Not logged in: open login and fall back to the home tab
            val token = SPUtil.getString(mContext, "apptoken", "apptoken_key")
            if(token.isNullOrBlank()){
                LoginActivity.startActivity(mContext)
                val homeRb = findViewById<RadioButton>(R.id.homeRb)
                homeRb.isChecked = true
                if(mCreationFragment == null){
                    mCreationFragment = CreationFragment()
                    rTransaction.add(R.id.mainFrg, mCreationFragment!!)
                }else{
                    rTransaction.show(mCreationFragment!!)
                }
                // This branch must commit on its own, because the early return skips the commit at
                // the end.
                rTransaction.commit()
                return
            }
        }
        if(indexId == 0){
            if(mHomeFragment == null){
                mHomeFragment= HomeFragment()
                rTransaction.add(R.id.mainFrg, mHomeFragment!!)
            }else{
                rTransaction.show(mHomeFragment!!)
            }
        }else if(indexId == 1){
            if(mCreationFragment == null){
                mCreationFragment = CreationFragment()
                rTransaction.add(R.id.mainFrg, mCreationFragment!!)
            }else{
                rTransaction.show(mCreationFragment!!)
            }
        }else if(indexId == 2){
            if(mResourceFragment == null){
                mResourceFragment = ResourceFragment()
                rTransaction.add(R.id.mainFrg, mResourceFragment!!)
            }else{
                rTransaction.show(mResourceFragment!!)
            }
        }else if(indexId == 3){
            if(mMineFragment == null){
                mMineFragment = MineFragment()
                rTransaction.add(R.id.mainFrg, mMineFragment!!)
            }else{
                rTransaction.show(mMineFragment!!)
            }
        }
        rTransaction.commit()
    }

    /**
     * 是否已经按过返回键
     */
    private var hasPressedBack = false

    /**
     * Back is consumed in both branches, so the system never closes the activity itself. The first
     * press only arms hasPressedBack, and a second press within the delay calls finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //判断是否按了返回键

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!hasPressedBack) {

                hasPressedBack = true

                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show()

                Handler().postDelayed({ hasPressedBack = false }, 3000)//3秒内按第二次才有效
                return true
            }else{
                finish()
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main_layout
    }

}
