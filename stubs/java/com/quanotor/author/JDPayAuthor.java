/*
 * Stand-in for the JD pay SDK's JDPayAuthor (billing). author() first has the SDK's certificate
 * check (the first commit's a.c.a.verify) ask the JD certificate host whether this app's key is
 * valid; that host is a licence server that refuses (here it is unreachable), so the answer is
 * JDP_PAY_FAIL. Only after a passed check would the cashier open, and it answers unpaid
 * (JDP_PAY_CANCEL) unless a test has called setTestPaid(true) (JDP_PAY_SUCCESS).
 * The answer reaches the activity's onActivityResult with resultCode 1024 and the JSON extra
 * "jdpay_Result" ({"payStatus": ..., "errorCode": ..., "errorMsg": ...}).
 */
package com.quanotor.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class JDPayAuthor {
    private static final int RESULT_CODE = 1024;
    private static final String RESULT_EXTRA = "jdpay_Result";
    private static final int REQUEST_CODE = 1024;

    private static boolean sTestPaid;

    /** Test-side only: the cashier answers paid (after a passed certificate check). */
    public static void setTestPaid(boolean paid) {
        sTestPaid = paid;
    }

    public void author(final Activity activity, String orderId, String merchant, String appId, String signData, String extra) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(signData) || TextUtils.isEmpty(appId)) {
            answer(activity, "JDP_PAY_FAIL", "1003", "订单参数错误");
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("appId", appId);
            data.put("merchantNo", merchant);
            data.put("packageName", activity.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new com.quanotor.author.a.c.a().verify(activity, null, data.toString(), new com.quanotor.author.a.d.a() {
            @Override
            public void a() {
            }

            @Override
            public void a(String response) {
                if (certificateValid(response)) {
                    // 收银台：没有京东钱包可用，用户未付款离开
                    answer(activity, sTestPaid ? "JDP_PAY_SUCCESS" : "JDP_PAY_CANCEL", null, null);
                } else {
                    answer(activity, "JDP_PAY_FAIL", "1005", "商户证书校验未通过");
                }
            }

            @Override
            public void a(String code, String msg) {
                answer(activity, "JDP_PAY_FAIL", code, msg);
            }

            @Override
            public void b() {
            }
        });
    }

    // The certificate host's answer: {"resultCode":"0"} when the app key is valid.
    private static boolean certificateValid(String response) {
        try {
            return "0".equals(new JSONObject(response).optString("resultCode"));
        } catch (JSONException e) {
            return false;
        }
    }

    private static void answer(final Activity activity, String status, String code, String msg) {
        final Intent data = new Intent();
        try {
            JSONObject result = new JSONObject().put("payStatus", status);
            if (code != null) result.put("errorCode", code).put("errorMsg", msg);
            data.putExtra(RESULT_EXTRA, result.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) return;
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    // Unlike the SDK, which answers from its own cashier activity, this stub calls
                    // onActivityResult by reflection on the main looper, and a destroyed activity
                    // gets no answer.
                    m.invoke(activity, REQUEST_CODE, RESULT_CODE, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
