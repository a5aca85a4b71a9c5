/*
 * Tests extending a bought course. bought() signs demo in with one paid order and a contract set
 * up straight through the backend. extendScreen() then walks from the study centre to
 * PostponeActivity. The tests choose terms and a payment method, pay through the pay SDK's test
 * switch, and read the stored order number and the backend's new end date. Other cases check
 * refusals: the maximum already used, no WeChat installed, and a stale session.
 */
package com.telvevo.wmt.buying;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.telvevo.wmt.ui.activity.ClassOpenActivity;
import com.telvevo.wmt.ui.activity.PayHintActivity;
import com.telvevo.wmt.ui.activity.PostponeActivity;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J24: extend a course: days and payment, order, pay. */
public class ExtendTest extends BuyCase {

    /** demo has bought 日语零基础入门 (terms of 30 days for ¥50, 90 days at most) and signed its contract. */
    private String bought() throws Exception {
        demoOnMain();
        String ordersn = bought(1)[0];
        // The contract is added by a direct backend call, so the test needs no signing screens.
        call("Study/addContract?orderid=" + ordersn + "&user_account=demo&sign_name=小明&id_card=110101199001011234&setid=1");
        return ordersn;
    }

    /** From the study centre, the course's page, 延期. */
    private void extendScreen() {
        tap("rb_me");
        tap("我的学习");
        waitFor(StudyActivity.class);
        settle();
        tap("日语零基础入门");
        waitFor(ClassOpenActivity.class);
        settle();
        tap("tv_postpone");
        waitFor(PostponeActivity.class);
    }

    @Test
    public void extendByTwoTermsWithAlipay() throws Exception {
        bought();
        extendScreen();
        assertEquals("申请延期", text("tv_common_title"));
        assertEquals("¥50.0", text("tv_postpone_pay_price"));
        assertTrue(text("tv_three").contains("至"));
        tap("rl_two");
        // The second option is two 30-day terms: 2 × ¥50 = ¥100.
        assertEquals("¥100.0", text("tv_postpone_pay_price"));
        // The new end date is the part of the option label after "至", matched later against
        // class_end.
        String newEnd = text("tv_two").split("至")[1];
        tap("bt_postpone_sign");
        // Without the test-paid switch the pay task reports a cancel, and the screen stays open.
        waitForToast("支付取消");
        assertTrue(device.current() instanceof PostponeActivity);

        // BuyCase's @After turns this switch off again.
        PayTask.setTestPaid(true);
        tap("bt_postpone_sign");
        waitFor(PayHintActivity.class);
        waitForText("延期成功！");
        waitForText("学习中心的到期时间已更新～");
        // The app saves the extension order number under "ordersign". Marking it paid on the
        // backend lets study_index show the new end date.
        backend.markPaid((String) SPUtils.getData(context, "ordersign", "ordersn", ""));
        assertTrue(call("order/study_index").contains("\"class_end\":\"" + newEnd + "\""));
    }

    @Test
    public void overTheMaximum() throws Exception {
        String buy = bought();
        // A 90-day extension is bought and marked paid directly, using up the course's maximum
        // before the screen opens.
        String delay = json(call("coursemember/new_applyDelay?days=90&money=150&payment=3&orderid=" + buy + "&setid=1"))
                .get("ordersn").getAsString();
        backend.markPaid(delay);
        extendScreen();
        tap("bt_postpone_sign");
        settle();
        // 90 days used up: the backend refuses (status 0); the app stays, with no order to pay
        assertTrue(device.current() instanceof PostponeActivity);
        // An empty stored order number shows that no extension order was made.
        assertEquals("", SPUtils.getData(context, "ordersign", "ordersn", ""));
    }

    @Test
    public void fromThePlayerTermsAndSession() throws Exception {
        // The order id in the extras is the order number after its first 11 characters.
        String buy = bought();
        // the player's 申请延期 sends what is left (maxPostPone) and the class
        Intent intent = new Intent(context, PostponeActivity.class)
                .putExtra("postponeEndTime", "2030-01-01").putExtra("orderIdAgain", Integer.parseInt(buy.substring(11)))
                .putExtra("setId", 1).putExtra("postpone_price", 50f).putExtra("postpone_time", 30)
                .putExtra("postponeTitle", "日语零基础入门").putExtra("maxPostPone", 60).putExtra("type", 0);
        open(intent);
        // maxPostPone 60 with 30-day terms allows two options; the second ends 60 days after
        // 2030-01-01, on 2030-03-02.
        assertEquals("2030-01-01至2030-03-02", text("tv_two"));
        assertFalse(here().contains("rl_three"));
        tap("rl_wechat");
        tap("bt_postpone_sign");
        // wechatInstalled() is not called here, so choosing WeChat ends in the not-installed
        // toast.
        waitForToast("您还没有安装微信...");

        // With only 30 days left, a single option remains.
        open(intent.putExtra("maxPostPone", 30));
        assertFalse(here().contains("rl_two"));
        SPUtils.putData(context, "UserInfo", "token", "stale");
        tap("bt_postpone_sign");
        waitForToast("请重新登录");
    }
}
