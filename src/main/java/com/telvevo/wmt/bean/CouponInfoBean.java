/*
 * Keeps three lists of CouponUseBean, guo, wei and yi, each with a getter and setter that pass the
 * same list reference through. Serializing the bean also requires the list elements to be
 * serializable.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.List;

public class CouponInfoBean implements Serializable {
    private List<CouponUseBean> guo;

    public List<CouponUseBean> getGuo() {
        return guo;
    }

    public void setGuo(List<CouponUseBean> guo) {
        this.guo = guo;
    }

    public List<CouponUseBean> getWei() {
        return wei;
    }

    public void setWei(List<CouponUseBean> wei) {
        this.wei = wei;
    }

    public List<CouponUseBean> getYi() {
        return yi;
    }

    public void setYi(List<CouponUseBean> yi) {
        this.yi = yi;
    }

    private List<CouponUseBean> wei;
    private List<CouponUseBean> yi;
}
