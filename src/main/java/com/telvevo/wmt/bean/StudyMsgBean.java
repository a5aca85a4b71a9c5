/*
 * Holds a learner's view of one enrolled course: title, class name, picture and description,
 * course and order ids, payment data, postponement counts and price, learning ratio, teaching
 * type, status and a VIP flag. Most fields have both a getter and a setter. end_time, postpone,
 * max_postpone, pay_time and number have only getters, so no method here assigns them. The is_vip
 * accessors are named getIsVip and setIsVip, unlike the underscore form the other accessors use.
 * The class implements Serializable, and toString prints every field except is_vip.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;

public class StudyMsgBean implements Serializable{

    /**
     * course_title : 11111111111111111111
     * classname : 天才班（测试班）
     * course_pic : 659751509811006793271654.jpg
     * course_desc : 308933s
     * course_class : 46
     * cmid : 0
     * course : 8
     * order_id : 946
     * target_id : 89
     * number : 2017123119550598
     * pay_time : 2017-12-31 19:55:05
     * postpone_time : 0
     * postpone_price : 0.00
     * learn_ration : 0
     * teaching_type : 4
     * status : 1
     * max_postpone : 0
     * postpone : 0
     * is_vip: 1,vip
     * end_time:
     */

    private String course_title;
    private String classname;
    private String course_pic;
    private String course_desc;
    private int course_class;
    private int cmid;
    private int course;
    private int order_id;
    private int target_id;
    /**
     * number stays a String because the sample value 2017123119550598 is larger than the int
     * maximum of 2147483647.
     */
    private String number;
    private String pay_time;
    private int postpone_time;
    /**
     * postpone_price is a float, so the sample value 0.00 becomes 0.0 and the two-decimal text
     * form is lost; any currency formatting has to be applied when the value is shown.
     */
    private float postpone_price;
    /**
     * learn_ration is an int here but a float in NewStudyInfoBean, so this class cannot hold a
     * fractional ratio.
     */
    private int learn_ration;
    private int teaching_type;
    private int status;
    private int max_postpone;
    private int postpone;
    private int is_vip;
    /**
     * end_time is an int, unlike the String end_time in PayBean. With no setter, it reads 0 unless
     * it is assigned by other means.
     */
    private int end_time;


    public int getEnd_time() {
        return end_time;
    }


    /**
     * postpone and max_postpone have getters only; both are 0 in the sample and read 0 on a fresh
     * instance.
     */
    public int getPostpone() {
        return postpone;
    }

    public int getMax_postpone() {
        return max_postpone;
    }


    public String getPay_time() {
        return pay_time;
    }

    public String getNumber() {
        return number;
    }



    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Named getIsVip rather than the getIs_vip form used for the other fields, so callers must use
     * this exact name to reach is_vip.
     */
    public int getIsVip() {
        return is_vip;
    }

    public void setIsVip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getTeaching_type() {
        return teaching_type;
    }

    public void setTeaching_type(int teaching_type) {
        this.teaching_type = teaching_type;
    }

    public int getLearn_ration() {
        return learn_ration;
    }

    public void setLearn_ration(int learn_ration) {
        this.learn_ration = learn_ration;
    }

    public float getPostpone_price() {
        return postpone_price;
    }

    public void setPostpone_price(float postpone_price) {
        this.postpone_price = postpone_price;
    }

    public int getPostpone_time() {
        return postpone_time;
    }

    public void setPostpone_time(int postpone_time) {
        this.postpone_time = postpone_time;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getCmid() {
        return cmid;
    }

    public void setCmid(int cmid) {
        this.cmid = cmid;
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

    public String getCourse_desc() {
        return course_desc;
    }

    public void setCourse_desc(String course_desc) {
        this.course_desc = course_desc;
    }

    public String getCourse_pic() {
        return course_pic;
    }

    public void setCourse_pic(String course_pic) {
        this.course_pic = course_pic;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    /**
     * Lists the fields in declaration order, with strings quoted. is_vip is left out, so two
     * objects that differ only in that flag print the same text.
     */
    @Override
    public String toString() {
        return "StudyMsgBean{" +
                "course_title='" + course_title + '\'' +
                ", classname='" + classname + '\'' +
                ", course_pic='" + course_pic + '\'' +
                ", course_desc='" + course_desc + '\'' +
                ", course_class=" + course_class +
                ", cmid=" + cmid +
                ", course=" + course +
                ", order_id=" + order_id +
                ", target_id=" + target_id +
                ", number='" + number + '\'' +
                ", pay_time='" + pay_time + '\'' +
                ", postpone_time=" + postpone_time +
                ", postpone_price=" + postpone_price +
                ", learn_ration=" + learn_ration +
                ", teaching_type=" + teaching_type +
                ", status=" + status +
                ", max_postpone=" + max_postpone +
                ", postpone=" + postpone +
                ", end_time=" + end_time +
                '}';
    }
}
