/*
 * With pay_status "0", PayActivity shows the old price struck through. Tapping pay toasts a
 * failure and leaves pay_status unchanged, and the agreement button starts PayProtocolActivity.
 */
package com.selvarex.excel.templates

import android.view.View
import android.widget.TextView
import com.selvarex.excel.R
import com.selvarex.excel.activitys.PayActivity
import com.selvarex.excel.activitys.PayProtocolActivity
import com.selvarex.lib_base.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PayTest : Served() {
    @Test
    fun payingIsRefusedAndTheAgreementOpens() {
        SPUtil.save(app, "pay_status", "pay_status_key", "0")
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        assertTrue(pay.findViewById<TextView>(R.id.oldMoney).paint.isStrikeThruText)
        pay.findViewById<View>(R.id.toPayClick).performClick()
        toast("支付失败")
        // A failed payment must not mark the install as paid.
        assertEquals("0", SPUtil.getString(app, "pay_status", "pay_status_key"))
        pay.findViewById<View>(R.id.agreementClick).performClick()
        assertEquals(PayProtocolActivity::class.java.name, started().component!!.className)
    }
}
