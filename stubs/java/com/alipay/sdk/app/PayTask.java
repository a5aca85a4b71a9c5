/*
 * Stand-in for the Alipay SDK's PayTask (billing). payV2 blocks like the real call and answers
 * with resultStatus/result/memo: there is no Alipay wallet here, so the payment is left unpaid
 * ("6001", user cancelled); an empty order string fails ("4000"). Only a test's own call,
 * setTestPaid(true), makes it answer paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sTestPaid;

    /** Test-side only: the next payments answer paid. */
    public static void setTestPaid(boolean paid) {
        sTestPaid = paid;
    }

    /**
     * The activity is ignored here; the real PayTask opens its payment screen from it.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
            result.put("result", "");
        } else if (sTestPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
