/*
 * Holds a course's detail data: prices, purchase and favorite flags, lesson count, media links,
 * service and tag lists, a group list and a zt_info object. Most fields have a getter and setter
 * that store and return values unchanged, passing list references straight through. course_tag_str
 * and zt_info have only getters. Nothing in the class assigns them, so they can be filled only
 * from inside the class or by reflection, and otherwise they read as null.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.List;

public class Details implements Serializable {

    /**
     * The flags and counts are ints, while every price field (actual_price, course_price and
     * price) is a String. Any arithmetic or comparison on prices must parse them first.
     */
    private int buy;
    private String actual_price;
    private String course_price;
    private int favorite;
    private String guide;
    private int total_lesson;
    private String validity;
    private String video;
    private int free_study;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    private String video_url;

    public String getOnline_interface() {
        return online_interface;
    }

    public void setOnline_interface(String online_interface) {
        this.online_interface = online_interface;
    }

    private String online_interface;

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    private String live_status;

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    private String lesson_id;

    public String getIs_gkk() {
        return is_gkk;
    }

    public void setIs_gkk(String is_gkk) {
        this.is_gkk = is_gkk;
    }

    private String is_gkk;

    public int getTeaching_type() {
        return teaching_type;
    }

    public void setTeaching_type(int teaching_type) {
        this.teaching_type = teaching_type;
    }

    private int teaching_type;

    private String picture;
    private String title;

    private List<String> special_service;
    private List<GroupBean> group;
    private List<CourseInfoBean> course_info;
    private String price;//价格
    private String special_title;//特价标题
    private String special_endtime;//特价到期的时间
    /**
     * Has no setter, so getCourse_tag_str returns null unless the field is filled by reflection.
     */
    private List<String> course_tag_str;
    /**
     * Has no setter, and nothing here assigns it, so callers of getZtInfo must expect null.
     */
    private ZtInfo zt_info;


    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSpecial_service() {
        return special_service;
    }

    public void setSpecial_service(List<String> special_service) {
        this.special_service = special_service;
    }

    public List<CourseInfoBean> getCourse_info() {
        return course_info;
    }

    public void setCourse_info(List<CourseInfoBean> course_info) {
        this.course_info = course_info;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial_title() {
        return special_title;
    }

    public void setSpecial_title(String special_title) {
        this.special_title = special_title;
    }

    public String getSpecial_endtime() {
        return special_endtime;
    }

    public void setSpecial_endtime(String special_endtime) {
        this.special_endtime = special_endtime;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<String> getCourse_tag_str() {
        return course_tag_str;
    }

    public ZtInfo getZtInfo() {
        return zt_info;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    public int getFree_study() {
        return free_study;
    }

    public void setFree_study(int free_study) {
        this.free_study = free_study;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getCourse_price() {
        return course_price;
    }

    public void setCourse_price(String course_price) {
        this.course_price = course_price;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public int getTotal_lesson() {
        return total_lesson;
    }

    public void setTotal_lesson(int total_lesson) {
        this.total_lesson = total_lesson;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }


}
