package com.telvevo.wmt.bean;

import java.io.Serializable;

/**
 * One coupon (user/myCard lists, card of coupon/add). type is 3 立减, 4 满减, 5 折扣, 6 抵扣;
 * face_value is a numeric string, for type 5 the rate such as "0.8". Serializable because coupon
 * lists travel in fragment arguments and in OrderAffirmInfoBean.
 */
public class CouponUseBean implements Serializable {

    private String start_time;
    private String end_time;
    private String face_value;
    private String title;
    private String description;
    private int type;
    private String card_type;
    private String card_number;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getFace_value() {
        return face_value;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCard_number() {
        return card_number;
    }
}
