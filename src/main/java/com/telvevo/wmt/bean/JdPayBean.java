package com.telvevo.wmt.bean;

/**
 * The JD pay result handed back in the jdpay_Result extra. payStatus is JDP_PAY_SUCCESS,
 * JDP_PAY_CANCEL or JDP_PAY_FAIL.
 */
public class JdPayBean {

    /**
     * Holds one of the three status strings; compare with equals, since it is parsed text.
     */
    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }
}
