/*
 * Holds a status code, a message and one CouponUseBean, all read-only. There are no setters or
 * constructor parameters, so the fields are filled only by reflection or stay 0 and null.
 */
package com.telvevo.wmt.bean;

public class DikouCardBean {

    private int status;
    private String msg;
    private CouponUseBean info;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public CouponUseBean getInfo() {
        return info;
    }

}
