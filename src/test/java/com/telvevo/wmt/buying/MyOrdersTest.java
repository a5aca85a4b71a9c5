/*
 * Tests the order list reached from the me tab through myOrders(). One test pays an unpaid order
 * through the pay SDK's test switch, marks it paid on the backend, and checks that it moves to the
 * paid list, opens its detail and leads to the study centre. The other shows both empty lists for
 * a user with no orders, then shows that paying is refused by the server when the order was
 * already paid or the session is stale.
 */
package com.telvevo.wmt.buying;

import com.alipay.sdk.app.PayTask;
import com.telvevo.wmt.ui.activity.MyOrderActivity;
import com.telvevo.wmt.ui.activity.OrderAffirmActivity;
import com.telvevo.wmt.ui.activity.PayHintActivity;
import com.telvevo.wmt.ui.activity.PostponeActivity;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J23: my orders: unpaid (pay) and paid (start study, order detail). */
public class MyOrdersTest extends BuyCase {

    private void myOrders() {
        tap("rb_me");
        tap("我的订单");
        waitFor(MyOrderActivity.class);
        settle();
    }

    @Test
    public void payAnUnpaidOrderThenStudyAndDetail() throws Exception {
        demoOnMain();
        order(2);
        myOrders();
        assertEquals("有效期：180天", text("tv_item_bottom_end_time"));
        tap("去支付");
        waitFor(OrderAffirmActivity.class);
        settle();
        assertEquals("日语N2冲刺班", text("tv_study_class_name"));
        assertEquals("¥599.00", text("tv_order_pay_price"));
        PayTask.setTestPaid(true);
        tap("bt_order_sign");
        waitFor(PayHintActivity.class);
        // The app keeps the new order number under "ordersign"; marking it paid lets both lists
        // follow.
        backend.markPaid((String) SPUtils.getData(context, "ordersign", "ordersn", ""));
        tap("iv_screen_exit");
        waitFor(MyOrderActivity.class);
        settle();
        // both lists follow the payment
        assertEquals("您还没有订单哦", text("tv_normal_data"));
        assertFalse(here().contains("去支付"));
        assertTrue(here().contains("日语N2冲刺班"));

        tap("日语N2冲刺班");
        // A paid order's row opens PostponeActivity titled as the order detail.
        waitFor(PostponeActivity.class);
        assertEquals("订单详情", text("tv_common_title"));
        assertEquals("¥599.00", text("tv_shiji_price"));
        back();
        waitFor(MyOrderActivity.class);
        // find checks the other paid course is listed before its start-study button is tapped.
        find("英语口语30天");
        tap("开始学习");
        waitFor(StudyActivity.class);
    }

    @Test
    public void emptyListsAndRefusedPay() throws Exception {
        main("wangfang", 1);
        myOrders();
        // Counts the empty-list messages. Splitting with limit -1 keeps trailing empty parts, so
        // two messages give three parts.
        assertEquals(2, here().split("您还没有订单哦", -1).length - 1);
        back();

        signIn("demo", "123456");
        String ordersn = order(2)[0];
        myOrders();
        backend.markPaid(ordersn); // paid meanwhile: the list is behind
        tap("去支付");
        // The list still offers payment, but the server answers that the course is already bought.
        waitForToast("您已购买该课程");
        SPUtils.putData(context, "UserInfo", "token", "stale");
        tap("去支付");
        waitForToast("请重新登录");
        assertTrue(device.current() instanceof MyOrderActivity);
    }
}
