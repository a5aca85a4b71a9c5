/*
 * Drives buying a course end to end under Robolectric. Each test reaches the order confirmation
 * page, picks a coupon, an instalment plan or a payment channel, and taps the order button. It
 * then checks the toast, the page the app lands on and the backend's record of the order. The
 * order number the page stores in shared preferences ties the screen to the backend, since tests
 * mark that order paid or query it. Payment outcomes are steered from the test side: PayTask's
 * test flag, a faked WeChat install, and replies injected into WXPayEntryActivity.
 */
package com.telvevo.wmt.buying;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.OrderAffirmActivity;
import com.telvevo.wmt.ui.activity.PayHintActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22: buy a course: order, confirm with a coupon, pay (Alipay, WeChat, JD), result page. */
public class OrderPayTest extends BuyCase {

    /** From the course page to the order confirmation of 日语零基础入门 (¥199, two usable coupons). */
    private String confirm() throws Exception {
        demoOnMain();
        tap("日语零基础入门");
        waitFor(CourseDetailActivity.class);
        settle();
        tap("bt_course_promptly_sign");
        waitFor(OrderAffirmActivity.class);
        settle();
        // Reads the order number only after the confirmation page has settled, from the
        // ordersign/ordersn preference the page writes.
        return (String) SPUtils.getData(context, "ordersign", "ordersn", "");
    }

    @Test
    public void buyWithCouponAndAlipay() throws Exception {
        String ordersn = confirm();
        assertEquals("日语零基础入门", text("tv_study_class_name"));
        assertEquals("有效期：365天", text("tv_item_bottom_end_time"));
        assertEquals("¥199.00", text("tv_order_pay_price"));
        assertEquals("2张可用", text("tv_isuse"));
        tap("all_youhui");
        // Picking the 80% coupon reprices the order: 199.00 × 0.8 = 159.20, labelled 8折.
        tap("日语课程八折券");
        assertEquals("8折", text("tv_5"));
        assertEquals("¥159.20", text("tv_order_pay_price"));

        // Before the test flag is set, the Alipay attempt comes back as cancelled, the page stays,
        // and the backend order remains unpaid.
        tap("bt_order_sign");
        waitForToast("支付取消");
        assertTrue(device.current() instanceof OrderAffirmActivity);
        assertFalse(backend.isPaid(ordersn));

        // With the flag on, the same button opens the pay result page and sets the status-change
        // flag in preferences.
        PayTask.setTestPaid(true);
        tap("bt_order_sign");
        waitFor(PayHintActivity.class);
        waitForText("支付成功！");
        assertTrue(SPUtils.getStatusChange(context));
        // The test marks the order paid on the backend itself; the regex, with (?s) so it spans
        // newlines, requires C1002 inside the "yi" array of user/myCard.
        backend.markPaid(ordersn);
        // the coupon went with the order: now paid, it is used
        assertTrue(call("user/myCard").matches("(?s).*\"yi\":\\[[^]]*C1002.*"));
    }

    @Test
    public void wechatPay() throws Exception {
        String ordersn = confirm();
        // Choosing WeChat with no WeChat app present stops at a toast and stays on confirmation.
        tap("rl_wechat");
        tap("bt_order_sign");
        waitForToast("您还没有安装微信...");
        assertTrue(device.current() instanceof OrderAffirmActivity);

        // Once wechatInstalled() fakes the app, the pay request is the last intent sent outside,
        // aimed at com.tencent.mm, with the order number prefixed by "wx" as its prepay id.
        wechatInstalled();
        tap("bt_order_sign");
        waitFor(CourseDetailActivity.class);
        Intent sent = device.outside.get(device.outside.size() - 1);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("wx" + ordersn, sent.getStringExtra("_wxapi_payreq_prepayid"));

        backend.markPaid(ordersn);
        // Toasts are cleared before WeChat's reply so the count below covers only what the reply
        // causes; errCode 0 is WeChat's success code.
        ShadowToast.reset();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        fromWechat(WXPayEntryActivity.class, resp);
        waitFor(PayHintActivity.class);
        waitForText("联系班主任尽快开课吧～");
        // WeChat's answer, then the app's own check with the backend (weipayResult): paid
        until("two toasts, the last 支付成功", () -> ShadowToast.shownToastCount() == 2 && "支付成功".equals(toast()));
    }

    @Test
    public void jdInstalmentsEndInFailure() throws Exception {
        confirm();
        // The ¥199 order lists three instalment plans; picking the six-period one copies its label
        // into order_tv_amount.
        assertEquals(3, ((android.view.ViewGroup) find("rv_order_amount")).getChildCount());
        tap("rl_jd");
        tap("34.26元 x 6期");
        assertEquals("34.26元 x 6期", text("order_tv_amount"));
        tap("bt_order_sign");
        // the JD SDK's certificate check is refused by its licence server
        waitForToast("支付失败");
        assertTrue(device.current() instanceof OrderAffirmActivity);
    }

    @Test
    public void cheapOrderHasNoJdAndFewerCoupons() throws Exception {
        MainActivity main = demoOnMain();
        // setOrder opens confirmation for a ¥10.00 order directly: no instalment plan is listed,
        // only one coupon applies, and the JD option is refused with Alipay left checked.
        CommTelShare.setOrder(main, 2, "日语N2冲刺班", "", "10.00", "180");
        waitFor(OrderAffirmActivity.class);
        settle();
        assertEquals(0, ((android.view.ViewGroup) find("rv_order_amount")).getChildCount());
        assertEquals("1张可用", text("tv_isuse"));
        tap("rl_jd");
        waitForToast("请选择其他支付方式");
        assertTrue(((android.widget.RadioButton) find("cb_order_choose_ailpay")).isChecked());
    }

    @Test
    public void payRefusedOfflineOrLeft() throws Exception {
        String ordersn = confirm();
        // An order the backend already has as paid is refused with a toast suggesting another
        // method.
        backend.markPaid(ordersn);
        tap("bt_order_sign");
        waitForToast("支付出现问题，请尝试其他方式支付！");

        // With the backend down, the tap ends in the network toast; the backend is started again
        // before leaving.
        Backend.stop();
        tap("bt_order_sign");
        waitForToast("请检查当前网络");
        Backend.start();

        // Back on an unpaid order asks for confirmation; paying now reaches the restarted backend,
        // which signs the user out (uid 0), and leaving then returns to the course page.
        back();
        waitForText("支付尚未成功,确定离开?");
        tap("现在支付");
        // the restarted backend knows no session
        waitForToast("请重新登录");
        assertEquals(0, SPUtils.getUid(context));
        back();
        tap("确定离开");
        waitFor(CourseDetailActivity.class);
    }
}
