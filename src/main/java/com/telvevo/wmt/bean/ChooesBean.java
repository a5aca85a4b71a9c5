package com.telvevo.wmt.bean;

/**
 * info of order/chooesPay when the payment is JD: the order id and signed data that
 * JDPayAuthor.author takes.
 */
public class ChooesBean {

    private String orderId;
    private String signData;

    public String getOrderId() {
        return orderId;
    }

    public String getSignData() {
        return signData;
    }
}
