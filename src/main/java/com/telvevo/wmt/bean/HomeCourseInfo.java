/*
 * Holds one course as listed on a home page: ids, prices, teacher and media data, live timing,
 * descriptive lists and nested SpecialTitle entries. A fourteen-argument constructor fills the
 * core listing fields. The other fields are set later through setters or keep their defaults, and
 * there is no no-argument constructor. target_description and special_center have getters but no
 * setters, so they change only from inside the class or by reflection. Instances are grouped by
 * HomeListInfo into recommend and norecommend lists.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.List;

public class HomeCourseInfo implements Serializable {

    /**
     * lesson_id, live_status, online_start and online_end are Strings here, while
     * DetailStudyBean.LessonBean holds fields of those names as ints. Values copied between the
     * two need parsing.
     */
    private String lesson_id;
    private String live_status;
    private String online_end;
    private String online_interface;

    public String getOnline_start() {
        return online_start;
    }

    public void setOnline_start(String online_start) {
        this.online_start = online_start;
    }

    private String online_start;

    public String getTeacher_str() {
        return teacher_str;
    }

    public void setTeacher_str(String teacher_str) {
        this.teacher_str = teacher_str;
    }

    private String teacher_str;

    /**
     * Has no setter and is not a constructor parameter, so it returns null unless the field is
     * filled by reflection.
     */
    public String getTarget_description() {
        return target_description;
    }

    private String target_description;
    private String actual_price;
    private int buy;
    private String course_price;
    private String enroll_description;
    private int favorite;
    private int free;
    private String introduction;
    private String picture;
    private String price;
    private int sale_num;
    private int setid;
    private int teaching_type;
    private String title;
    private int total_lesson;
    private String validity;

    /**
     * Like target_description, this list has a getter but no setter, so it stays null unless
     * filled by reflection.
     */
    public List<String> getSpecial_center() {
        return special_center;
    }

    private List<String> special_center;
    private List<CourseInfoBean> course_info;

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    private int course_type;
    private String guide;
    /**
     * Each entry is a SpecialTitle pairing an int type with a description string.
     */
    private List<SpecialTitle> special_description;
    private List<String> special_service;

    public String getTeacher_picture() {
        return teacher_picture;
    }

    public void setTeacher_picture(String teacher_picture) {
        this.teacher_picture = teacher_picture;
    }

    private String teacher_picture;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    private String video_url;

    private String teachername;

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getOnline_interface() {
        return online_interface;
    }

    public void setOnline_interface(String online_interface) {
        this.online_interface = online_interface;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getOnline_end() {
        return online_end;
    }

    public void setOnline_end(String online_end) {
        this.online_end = online_end;
    }

    public List<CourseInfoBean> getCourse_info() {
        return course_info;
    }

    public void setCourse_info(List<CourseInfoBean> course_info) {
        this.course_info = course_info;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public List<SpecialTitle> getSpecial_description() {
        return special_description;
    }

    public void setSpecial_description(List<SpecialTitle> special_description) {
        this.special_description = special_description;
    }

    public List<String> getSpecial_service() {
        return special_service;
    }

    public void setSpecial_service(List<String> special_service) {
        this.special_service = special_service;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public String getCourse_price() {
        return course_price;
    }

    public void setCourse_price(String course_price) {
        this.course_price = course_price;
    }

    public String getEnroll_description() {
        return enroll_description;
    }

    public void setEnroll_description(String enroll_description) {
        this.enroll_description = enroll_description;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public int getSetid() {
        return setid;
    }

    public void setSetid(int setid) {
        this.setid = setid;
    }

    public int getTeaching_type() {
        return teaching_type;
    }

    public void setTeaching_type(int teaching_type) {
        this.teaching_type = teaching_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Fields not listed here keep null or 0 after construction until their setters run, among them
     * lesson_id, live_status, online_start, online_end, teacher_str, course_type, guide, video_url
     * and every list. Several parameters share a type and sit next to each other, e.g.
     * introduction, picture and price are all Strings. Swapping two of them compiles without error
     * and silently stores the values in the wrong fields.
     */
    public HomeCourseInfo(int buy, String course_price, String enroll_description, int favorite, int free, String introduction, String picture, String price, int sale_num, int setid, int teaching_type, String title, int total_lesson, String validity) {
        this.buy = buy;
        this.course_price = course_price;
        this.enroll_description = enroll_description;
        this.favorite = favorite;
        this.free = free;
        this.introduction = introduction;
        this.picture = picture;
        this.price = price;
        this.sale_num = sale_num;
        this.setid = setid;
        this.teaching_type = teaching_type;
        this.title = title;
        this.total_lesson = total_lesson;
        this.validity = validity;
    }


    /**
     * Has only getters and no constructor parameters, so type and description have no public way
     * to be set and stay 0 and null unless filled by reflection.
     */
    public static class SpecialTitle implements Serializable {

        private int type;
        private String description;

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }
    }

}
