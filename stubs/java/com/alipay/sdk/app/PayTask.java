// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask): no payment is ever made here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Pays an order; the answer is unpaid unless a test sets {@link #resultStatus}. */
public class PayTask {
    /** The status every payment answers: "4000" (failed) by default, "6001" is a user cancel. */
    public static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "支付成功"
                : "6001".equals(resultStatus) ? "用户中途取消" : "订单支付失败");
        return result;
    }
}
