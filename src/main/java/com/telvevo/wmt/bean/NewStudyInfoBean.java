/*
 * Carries one purchased course record: order identity and payment time, course picture and text, a
 * trial price and duration, and several integer flags, each stored as given with no checks. The
 * field names follow the keys of the sample in the class comment. That comment also documents
 * codes such as is_new, is_vip and teaching_type. The class implements Serializable and nests a
 * ZtInfo, which is itself Serializable, so the whole object graph can go through Java
 * serialization. Nothing is computed; every accessor reads or writes exactly one field.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;

public class NewStudyInfoBean implements Serializable{

    /**
     * title : 会背一首诗等6节课
     * order_id : 946
     * number : 2017123119550598
     * pay_time : 2017-12-31 19:55:05
     * course_pic : c127993518a4c63be0a31028871f5f2b9.jpg
     * course_desc : 先背诗的理由：１、语言对感觉形成脑的意义。２、兴趣是一生持续的动力。如何引出兴趣？背上古典诗，赏点食物之美。不仅训练记忆，更重要的是榨取爱的浆汁，然后你的孩子会爱上语文。风云诗歌，帅气旁白老师，把身后的琴声，身前的书香，融铸在一首首美妙的古诗中，让孩子们游刃有余，画面感很强，每首诗精心制造2到3个创意画面，诗词功底扎实，解读诗词，深入浅出。
     * class_end : 思维与创造能力的培养，就是创造力的训练。
     * course_poneprice : 0.01
     * course_ponetime : 1
     * sid : 2036
     * is_new : 0 是否为新人首购课程（1代表是，为此参数为是时，课程详情中的延期抵扣的开始没有价格和时间）
     * is_vip : 1（1：普通班，4：vip班）
     * learn_ration : 0.00
     * teaching_type : 1（1：直播，4：录播）
     * is_contract :
     * course_postpone :
     * end_time:
     */

    private String title;
    /**
     * The sample pairs order_id 946 with number 2017123119550598. Number stays a String because
     * that value is larger than the int maximum of 2147483647.
     */
    private int order_id;
    private String number;
    /**
     * pay_time is kept as text in the sample's date-then-time form; nothing in this class parses
     * or checks it.
     */
    private String pay_time;
    private String course_pic;
    private String course_desc;
    private String class_end;
    /**
     * Held as a float, so a price such as the sample 0.01 is stored as the nearest float value
     * rather than exactly; compare it with a tolerance rather than with ==.
     */
    private float course_poneprice;
    private int course_ponetime;
    private int sid;
    private int is_new;
    private int is_vip;
    /**
     * target_id does not appear among the sample keys; as an int field it reads 0 until it is set.
     */
    private int target_id;
    private float learn_ration;
    private int teaching_type;
    private int is_contract;
    private int course_postpone;
    /**
     * end_time is an int here, whereas PayBean keeps a field of the same name as a String, so
     * values cannot be copied between them unchanged.
     */
    private int end_time;
    /**
     * zt_info has a getter but no setter, and no method of this class assigns it, so getZtInfo
     * returns null unless the field is filled by other means.
     */
    private ZtInfo zt_info;

    public ZtInfo getZtInfo() {
        return zt_info;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setTeaching_type(int teaching_type) {
        this.teaching_type = teaching_type;
    }

    public void setIs_contract(int is_contract) {
        this.is_contract = is_contract;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setCourse_postpone(int course_postpone) {
        this.course_postpone = course_postpone;
    }

    public int getCourse_postpone() {
        return course_postpone;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getSid() {
        return sid;
    }

    public int getIs_contract() {
        return is_contract;
    }


    public int getTeaching_type() {
        return teaching_type;
    }

    public float getCourse_poneprice() {
        return course_poneprice;
    }

    public void setCourse_poneprice(float course_poneprice) {
        this.course_poneprice = course_poneprice;
    }

    public int getCourse_ponetime() {
        return course_ponetime;
    }

    public void setCourse_ponetime(int course_ponetime) {
        this.course_ponetime = course_ponetime;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getCourse_pic() {
        return course_pic;
    }

    public void setCourse_pic(String course_pic) {
        this.course_pic = course_pic;
    }

    public String getCourse_desc() {
        return course_desc;
    }

    public void setCourse_desc(String course_desc) {
        this.course_desc = course_desc;
    }

    public String getClass_end() {
        return class_end;
    }

    public void setClass_end(String class_end) {
        this.class_end = class_end;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public float getLearn_ration() {
        return learn_ration;
    }

    public void setLearn_ration(float learn_ration) {
        this.learn_ration = learn_ration;
    }
}
