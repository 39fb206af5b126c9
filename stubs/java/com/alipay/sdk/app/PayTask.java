/*
 * Stand-in for the Alipay SDK, not that SDK: billing is not rebuilt. Every payment answers unpaid
 * (resultStatus 6001, the user left the payment), so no order becomes paid through it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        // Always 6001 here; Alipay reports the real outcome.
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
