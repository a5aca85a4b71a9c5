package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * info of coursemember/add: the new order number and the coupons usable on it. Passed to
 * OrderAffirmActivity as the "data" extra.
 */
public class OrderAffirmInfoBean implements Serializable {

    private String ordersn;
    /**
     * Travels inside the Serializable extra, so CouponUseBean must be Serializable too.
     */
    private List<CouponUseBean> card;

    public String getOrdersn() {
        return ordersn;
    }

    public List<CouponUseBean> getCard() {
        return card;
    }
}
