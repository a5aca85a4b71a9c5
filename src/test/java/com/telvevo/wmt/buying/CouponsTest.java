package com.telvevo.wmt.buying;

import com.telvevo.wmt.ui.activity.MyCouponActivity;
import com.telvevo.wmt.ui.activity.SearchResultActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J25: my coupons: unused, used, expired; using one lists the courses it applies to. */
public class CouponsTest extends BuyCase {

    private void myCoupons() {
        tap("rb_me");
        tap("我的优惠券");
        waitFor(MyCouponActivity.class);
        settle();
    }

    /** The coupon list of one tab (0 unused, 1 used, 2 expired), as text. */
    private String tab(int index) {
        // The child index stands for the tab, so all three pages must be attached.
        return texts(((android.support.v4.view.ViewPager) find("vp_coupon")).getChildAt(index));
    }

    /** Taps 去使用 on the coupon with this title. */
    private void use(String title) {
        tapInRow(title, "btn_use");
        waitFor(SearchResultActivity.class);
        settle();
    }

    @Test
    public void threeTabsAndUseOne() throws Exception {
        demoOnMain();
        myCoupons();
        // Each text ends in "|"; the hints under 使用说明 show while unfolded.
        assertEquals("¥|20.00|立减券|立减20元|2024-01-01-2030-12-31|去使用|使用说明|全场课程可用|"
                + "8折|折扣券|日语课程八折券|2024-01-01-2030-12-31|去使用|使用说明|限日语课程|", tab(0));
        assertEquals("¥|50.00|满减券|满300减50|2024-01-01-2030-12-31|使用说明|已使用|", tab(1));
        assertEquals("¥|10.00|抵扣券|10元抵扣券|2023-01-01-2023-12-31|使用说明|已过期|", tab(2));
        // each coupon's 使用说明 folds its own hint
        tapInRow("立减20元", "tv_icon");
        tapInRow("日语课程八折券", "tv_icon");
        // Folded, neither hint is in the tab's text any more.
        assertFalse(tab(0), tab(0).contains("全场课程可用") || tab(0).contains("限日语课程"));

        use("日语课程八折券");
        assertEquals("以下课程可使用该优惠券", text("tv_youhui"));
        String listed = here();
        assertTrue(listed.contains("日语零基础入门") && listed.contains("日语N2冲刺班"));
        assertFalse(listed.contains("英语口语30天"));
        back();
        use("立减20元");
        // all three paid courses (the list adds its refresh header and load-more footer)
        assertEquals(3 + 2, ((android.support.v7.widget.RecyclerView) find("recycleview_search")).getAdapter().getItemCount());
    }

    @Test
    public void noneStaleOrUsedMeanwhile() throws Exception {
        main("lisi", 1);
        myCoupons();
        assertEquals("您还没有未使用的优惠券|", tab(0));
        assertEquals("您还没有已使用的优惠券|", tab(1));
        assertEquals("您还没有已过期的优惠券|", tab(2));
        back();

        signIn("demo", "123456");
        myCoupons();
        // the discount coupon goes with a paid order meanwhile: the list is behind
        String ordersn = order(1)[0];
        call("order/chooesPay?ordersn=" + ordersn + "&payment=3&card_type=2&type=5&card_number=C1002&plan=");
        backend.markPaid(ordersn);
        use("日语课程八折券");
        // No course row: the coupon was used by the paid order.
        assertFalse(here().contains("tv_xuanke_class_name"));
        back();
        back();

        // A stale token makes the backend refuse: the app asks to sign in again and the pager gets
        // no pages.
        SPUtils.putData(context, "UserInfo", "token", "stale");
        myCoupons();
        waitForToast("请重新登录");
        assertEquals(0, ((android.support.v4.view.ViewPager) find("vp_coupon")).getChildCount());
    }
}
