package com.telvevo.wmt.bean;

import java.util.List;

/**
 * info of order/new_myOrder: paid orders in pay, unpaid ones in unpay.
 */
public class MyOraderBean {

    /**
     * Paid and unpaid orders share the PayBean shape; either list may be empty.
     */
    private List<PayBean> pay;
    private List<PayBean> unpay;

    public List<PayBean> getPay() {
        return pay;
    }

    public List<PayBean> getUnpay() {
        return unpay;
    }
}
