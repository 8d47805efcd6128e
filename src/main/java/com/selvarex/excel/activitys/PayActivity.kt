/*
 * Shows the pay screen with the old price struck through and, on the pay button click, asks the
 * backend for an Alipay order and hands the order's sign to the Alipay SDK. The order request runs
 * in an IO coroutine, the blocking payV2 call runs on a separate thread, and the result is posted
 * back to the main thread. There it shows a toast and, on success, records a pay status flag. A
 * failed order request ends silently with no toast.
 */
package com.selvarex.excel.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.contrast.backend.ContrastBackend
import com.contrast.backend.entity.response.AliPayOrderResponseData
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.excel.R
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.MathUtils
import com.selvarex.excel.utils.payutils.PayResult
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayActivity : BaseActivity() {

    companion object {
        @JvmStatic fun startActivity(mContext: Context) {
            val intent = Intent(mContext, PayActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * Goes up by one on each pay click; onResume adds one more only after the first click, so
     * resumes before any payment attempt leave it at 0.
     */
    private var clickNumber = 0
    private var type = 1

    /**
     * Only this result status counts as a successful payment; any other status, including null, is
     * reported as a failure.
     */
    val REQUEST_STATUS = "9000"

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this)
            .init()
        setStatusBar()
        findViewById<TextView>(R.id.oldMoney).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // 返回点击
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        // 协议点击
        findViewById<TextView>(R.id.agreementClick).setOnClickListener {
            PayProtocolActivity.startActivity(mContext)
        }
        // 立即支付点击
        findViewById<ConstraintLayout>(R.id.toPayClick).setOnClickListener {
            toAliPay(47)
        }
    }


    override fun onResume() {
        super.onResume()
        if (clickNumber >= 1) {
            clickNumber++
        }
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    private fun toAliPay(id: Int) {
        clickNumber++
        val blueId = MathUtils.getBlueId(mContext)
        lifecycleScope.launch(Dispatchers.IO) {
            val aliPayOrderResponse =
                ContrastBackend.getInstance(mContext).createOrderByAliPay(id, blueId)
            if (aliPayOrderResponse.success) {
                // payV2 blocks until the Alipay flow ends, so it runs off the main thread, with
                // this activity as the context for the SDK's screens.
                Thread {
                    val alipay = PayTask(this@PayActivity)
                    val map = alipay.payV2(
                        (aliPayOrderResponse.data as AliPayOrderResponseData).sign,
                        true
                    )
                    // Toasts and SPUtil run on the main thread; since this uses lifecycleScope,
                    // the block is skipped if the activity is already destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val payResult = PayResult(map)
                        if (TextUtils.equals(payResult.getResultStatus(), REQUEST_STATUS)) {
                            SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                            ToastUtil.showShort(mContext, "支付成功")
                        } else {
                            ToastUtil.showShort(mContext, "支付失败")
                        }
                    }
                }.start()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_layout
    }
}
