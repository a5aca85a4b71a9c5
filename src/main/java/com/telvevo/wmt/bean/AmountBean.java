package com.telvevo.wmt.bean;

/**
 * One JD instalment plan from jdorder/getamount. All values are shown as text; plan is also sent
 * back as the plan parameter of chooesPay.
 */
public class AmountBean {

    private String firstPay;
    private String plan;
    private String planFee;
    private String rate;
    private String total;

    public String getFirstPay() {
        return firstPay;
    }

    public String getPlan() {
        return plan;
    }

    public String getPlanFee() {
        return planFee;
    }

    public String getRate() {
        return rate;
    }

    public String getTotal() {
        return total;
    }
}
