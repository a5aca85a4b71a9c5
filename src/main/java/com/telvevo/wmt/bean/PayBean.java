/*
 * Describes a paid order for a course set: order number and amounts, payment time, validity,
 * course ids, trial price and time, teacher name, and several integer flags. Amounts are kept as
 * Strings, while the trial price is a float. Some fields have only a getter, so this class offers
 * no method to assign them; a fresh instance returns 0 or null for those. The class implements
 * Serializable, and every field is a primitive or a String.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;

public class PayBean implements Serializable{
    /**
     * order_id : 46
     * ordersn : 2017081719574624
     * actual_money : 0.02
     * pay_time : 2017-08-17 20:18:41
     * validity : 1
     * setid : 2
     * title : 动物版
     * introduction : 开career所理解的开发商会落空几级会计核算
     * picture : 120661508330a38f3494078420.png
     * sale_num : 7
     * course_ponetime : 1
     * course_poneprice : 0.01
     * course :
     * course_class :
     * cmid : 50
     * sid : 2
     * is_vip : 1
     * end_time : 2017-07-28 00:00:00
     * teaching_type : 1（1：直播，4：录播）
     * is_contract:
     * expected_money:
     * favorable_money:
     * is_delay:
     */

    private int order_id;
    /**
     * ordersn in the sample, 2017081719574624, is larger than the int maximum, which is why it is
     * a String while order_id is an int.
     */
    private String ordersn;
    /**
     * actual_money, expected_money and favorable_money are text, so a value such as the sample
     * 0.02 keeps its exact digits. Any arithmetic on them must parse them first.
     */
    private String actual_money;
    private String pay_time;
    private int validity;
    private int setid;
    private String title;
    private String introduction;
    private String picture;
    private int sale_num;
    private int course_ponetime;
    private float course_poneprice;
    /**
     * course and course_class are empty in the sample; as ints they read 0 until they are set.
     */
    private int course;
    private int course_class;
    private int cmid;
    /**
     * end_time here is a String that holds a date and a time in the sample, unlike the int field
     * of the same name in NewStudyInfoBean and StudyMsgBean.
     */
    private String end_time;
    private int teaching_type;
    private int is_contract;
    private int sid;
    private int is_vip;
    private String expected_money;
    private String favorable_money;
    /**
     * teachername does not appear among the sample keys, although it has both a getter and a
     * setter.
     */
    private String teachername;
    private int is_delay;

    public int getIs_delay() {
        return is_delay;
    }

    public void setIs_delay(int is_delay) {
        this.is_delay = is_delay;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    /**
     * No setter exists for expected_money or favorable_money, so on an instance made by the
     * default constructor these return null unless they are assigned by other means.
     */
    public String getExpected_money() {
        return expected_money;
    }

    public String getFavorable_money() {
        return favorable_money;
    }


    /**
     * teaching_type, is_contract, is_vip and sid likewise have no setter. They read 0 unless they
     * are assigned by other means.
     */
    public int getTeaching_type() {
        return teaching_type;
    }

    public int getIs_contract() {
        return is_contract;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getSid() {
        return sid;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getActual_money() {
        return actual_money;
    }

    public void setActual_money(String actual_money) {
        this.actual_money = actual_money;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getSetid() {
        return setid;
    }

    public void setSetid(int setid) {
        this.setid = setid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public int getCourse_ponetime() {
        return course_ponetime;
    }

    public void setCourse_ponetime(int course_ponetime) {
        this.course_ponetime = course_ponetime;
    }

    public float getCourse_poneprice() {
        return course_poneprice;
    }

    public void setCourse_poneprice(float course_poneprice) {
        this.course_poneprice = course_poneprice;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getCourse_class() {
        return course_class;
    }

    public void setCourse_class(int course_class) {
        this.course_class = course_class;
    }

    public int getCmid() {
        return cmid;
    }

    public void setCmid(int cmid) {
        this.cmid = cmid;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
